package MelraRel;

/** The AMQP flow record (descriptor 0x13), as Frame reads it. */
class FlowRecord extends RecordBase {
}
