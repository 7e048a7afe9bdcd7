package MelraRel;

/** How JsonBuilder writes a value: quoted text, a number, a boolean, or JSON text as it is. */
public enum JsonValueType {
    STRING, NUMBER, BOOLEAN, ARRAY, RAW
}
