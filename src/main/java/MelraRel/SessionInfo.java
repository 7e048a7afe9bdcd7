package MelraRel;

/** The AMQP header section (0x70) of a message. */
class SessionInfo extends RecordBase {
}
