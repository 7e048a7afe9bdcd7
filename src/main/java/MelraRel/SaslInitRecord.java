package MelraRel;

/** The AMQP sasl-init record (descriptor 0x41), as Frame reads it. */
class SaslInitRecord extends RecordBase {
}
