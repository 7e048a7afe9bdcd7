package MelraRel;

/** The footer a ProtocolMessage carries (held only). */
class MessageFooter {
}
