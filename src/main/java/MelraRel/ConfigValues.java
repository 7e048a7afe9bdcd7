package MelraRel;

/** The name/value settings a codec is configured with. */
public class ConfigValues {
}
