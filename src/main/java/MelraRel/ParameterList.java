package MelraRel;

/** The AMQP application-properties section (0x74): a map whose names and values alternate. */
class ParameterList extends RecordBase {
    public ValueNode get(int index) {
        return getValue(index);
    }
}
