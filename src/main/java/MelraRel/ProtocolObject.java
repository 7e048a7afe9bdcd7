package MelraRel;

/** Base of the protocol's message objects. */
abstract class ProtocolObject {
}
