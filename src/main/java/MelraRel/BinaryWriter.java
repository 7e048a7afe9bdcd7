package MelraRel;

/** OutputBuffer writing records and lists, both as sequences. */
class BinaryWriter extends OutputBuffer {
    public void beginRecord() {
        open(0x30);
    }

    public void endRecord() {
        close();
    }

    public void beginList() {
        open(0x30);
    }

    public void endList() {
        close();
    }
}
