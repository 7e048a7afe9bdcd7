package MelraRel;

/** The trailer part of a field group: the content of its tagged element. */
class TrailerPart {
    public byte[] content;

    public void read(DerReader source, int tag) {
        content = source.readContent(tag);
    }
}
