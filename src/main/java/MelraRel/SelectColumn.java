package MelraRel;

/** An item of a select list. */
public abstract class SelectColumn extends Expression {
}
