package MelraRel;

/** The AMQP sasl-outcome record (descriptor 0x44), as Frame reads it. */
class SaslOutcomeRecord extends RecordBase {
}
