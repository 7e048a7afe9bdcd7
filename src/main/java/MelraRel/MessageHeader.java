package MelraRel;

/** The header a ProtocolMessage carries; it says whether the message is read-only. */
class MessageHeader {
    private final boolean readOnly;

    public MessageHeader(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
