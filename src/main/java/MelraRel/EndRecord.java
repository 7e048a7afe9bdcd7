package MelraRel;

/** The AMQP end record (descriptor 0x17), as Frame reads it. */
class EndRecord extends RecordBase {
}
