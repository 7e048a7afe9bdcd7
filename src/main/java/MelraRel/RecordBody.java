package MelraRel;

/** The body part of a packed record: the content of its [1] element. */
class RecordBody extends EncodedRecord {
    public RecordBody() {
        this.tag = 0xA1;
    }
}
