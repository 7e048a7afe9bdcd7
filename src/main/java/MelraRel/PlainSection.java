package MelraRel;

/** A section in the plain form: the content of its element, whose tag was read already. */
class PlainSection {
    public byte[] content;

    public void read(DerReader reader) {
        content = reader.readValue();
    }
}
