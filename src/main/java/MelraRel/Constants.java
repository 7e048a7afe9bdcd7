package MelraRel;

/** Shared constant values. */
class Constants {
    public static final byte[] EMPTY_BYTES = new byte[0];
}
