package MelraRel;

/** The header part of a field group: the content of its tagged element. */
class HeaderPart {
    public byte[] content;

    public void read(DerReader source, int tag) {
        content = source.readContent(tag);
    }
}
