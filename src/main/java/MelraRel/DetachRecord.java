package MelraRel;

/** The AMQP detach record (descriptor 0x16), as Frame reads it. */
class DetachRecord extends RecordBase {
}
