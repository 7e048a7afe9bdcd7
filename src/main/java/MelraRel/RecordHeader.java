package MelraRel;

/** The header part of a packed record: the content of its [0] element. */
class RecordHeader extends EncodedRecord {
    public RecordHeader() {
        this.tag = 0xA0;
    }
}
