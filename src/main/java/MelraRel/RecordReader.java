package MelraRel;

/** DerReader reading records under their record type's tag. */
class RecordReader extends DerReader {
    public RecordReader(byte[] data) {
        super(data);
    }

    public void openRecord(int recordType) {
        open(recordType);
    }

    public void closeRecord() {
        endSequence();
    }
}
