package MelraRel;

/** OutputBuffer writing records under their record type's tag. */
class RecordWriter extends OutputBuffer {
    public void openRecord(int recordType) {
        open(recordType);
    }

    public void closeRecord() {
        close();
    }
}
