package MelraRel;

/** Base of the codecs; BinaryCodec is the binary-to-binary kind. */
public abstract class Codec {
}
