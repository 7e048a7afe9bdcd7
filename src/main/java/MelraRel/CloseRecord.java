package MelraRel;

/** The AMQP close record (descriptor 0x18), as Frame reads it. */
class CloseRecord extends RecordBase {
}
