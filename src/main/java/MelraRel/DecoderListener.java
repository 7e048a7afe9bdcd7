package MelraRel;

/** Given to StringDecoder for DecoderComponent's events. */
public interface DecoderListener {
}
