package MelraRel;

/** A section in the tagged form (0xA0): the content of its element, whose tag was read already. */
class TaggedSection {
    public int tag;
    public byte[] content;

    public void read(DerReader reader, int tag) {
        this.tag = tag;
        content = reader.readValue();
    }
}
