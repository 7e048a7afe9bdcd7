package MelraRel;

/** The AMQP attach record (descriptor 0x12), as Frame reads it. */
class AttachRecord extends RecordBase {
}
