package MelraRel;

import java.util.Hashtable;

/**
 * Fields are addressed by slot index. Each accessor names its slot explicitly, so changing an
 * index moves the field regardless of the method name.
 */
class HeaderRecord extends RecordBase {

    public long getSequenceNumber() {
        return readLong(getValue(2), 0xffffffffL);
    }

    public int getFlags() {
        return readInt(getValue(3), 0xffff);
    }

    public long getTimestamp() {
        return readLong(getValue(4), 0L);
    }

    public Hashtable getProperties() {
        return readTable(getValue(9));
    }

    public void setLabel(String str) {
        setValue(encodeString(str), 0);
    }

    public void setTitle(String title) {
        setValue(encodeString(title), 1);
    }

    public void setStartTime(long time) {
        setValue(encodeLong(time), 2);
    }

    public void setVersion(int version) {
        setValue(encodeInt(version), 3);
    }

    public void setEndTime(long time) {
        setValue(encodeLong(time), 4);
    }

    public HeaderRecord() {
        setHeader(encodeSize(16L));
        setTag(192);
    }
}
