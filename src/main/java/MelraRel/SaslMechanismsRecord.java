package MelraRel;

/** The AMQP sasl-mechanisms record (descriptor 0x40), as Frame reads it. */
class SaslMechanismsRecord extends RecordBase {
}
