package MelraRel;

/** DerReader reading records and lists, both as sequences. */
class BinaryReader extends DerReader {
    public BinaryReader(byte[] data) {
        super(data);
    }

    public void beginRecord() {
        beginSequence();
    }

    public void endRecord() {
        endSequence();
    }

    public void beginList() {
        beginSequence();
    }

    public void endList() {
        endSequence();
    }
}
