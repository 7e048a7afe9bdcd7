package MelraRel;

/** The events DecoderComponent raises (StringDecoder handles none). */
public interface DecoderEvents {
}
