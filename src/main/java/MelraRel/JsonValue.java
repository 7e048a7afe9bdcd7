package MelraRel;

/**
 * A node of a JSON response that an aggregate could be read from. The processor decides before
 * any response exists, so it passes none.
 */
public class JsonValue {
}
