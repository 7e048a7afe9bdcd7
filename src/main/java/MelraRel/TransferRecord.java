package MelraRel;

/** The AMQP transfer record (descriptor 0x14), as Frame reads it. */
class TransferRecord extends RecordBase {
}
