package MelraRel;

/** The AMQP disposition record (descriptor 0x15), as Frame reads it. */
class DispositionRecord extends RecordBase {
}
