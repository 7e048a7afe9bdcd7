package MelraRel;

/** A boolean expression. */
public abstract class Condition extends Expression {
}
