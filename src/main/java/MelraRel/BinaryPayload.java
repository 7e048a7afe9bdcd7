/*
 * Holds a string and a byte array and moves them through one record of a caller-chosen type;
 * readFrom and writeTo both use the order string first, then bytes, so one can read what the other
 * wrote.
 */
package MelraRel;

class BinaryPayload {
    public String value = "";
    public byte[] data = Constants.EMPTY_BYTES;

    public void readFrom(RecordReader rs, int recordType) {
        rs.openRecord(recordType);
        value = rs.readString();
        data = rs.readBytes();
        rs.closeRecord();
    }

    public void writeTo(RecordWriter rw, int recordType) {
        rw.openRecord(recordType);
        rw.writeString(value);
        rw.writeBytes(data);
        rw.closeRecord();
    }
}
