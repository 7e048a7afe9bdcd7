package MelraRel;

/** The AMQP detach record (descriptor 0x16), as Frame reads it. */
class ll extends RecordBase {
}
