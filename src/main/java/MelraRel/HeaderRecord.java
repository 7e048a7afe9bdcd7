/*
 * Typed access to RecordBase slots by fixed index. Getters decode a slot and fall back to a
 * default when it is empty, and setters encode into the matching slot. Each new record gets header
 * size 16 and tag 192 before any setter runs.
 */
package MelraRel;

import java.util.Hashtable;

class HeaderRecord extends RecordBase {

    public long getMaxFrameSize() {
        return readLong(getValue(2), 0xffffffffL);
    }

    public int getChannelMax() {
        return readInt(getValue(3), 0xffff);
    }

    public long getTimestamp() {
        return readLong(getValue(4), 0L);
    }

    public Hashtable getProperties() {
        return readTable(getValue(9));
    }

    public void setContainerId(String containerId) {
        setValue(encodeString(containerId), 0);
    }

    public void setHostname(String hostname) {
        setValue(encodeString(hostname), 1);
    }

    public void setMaxFrameSize(long size) {
        setValue(encodeLong(size), 2);
    }

    public void setChannelMax(int channelMax) {
        setValue(encodeInt(channelMax), 3);
    }

    /**
     * Writes slot 4, the same slot that getTimestamp decodes.
     */
    public void setIdleTimeOut(long time) {
        setValue(encodeLong(time), 4);
    }

    public HeaderRecord() {
        setHeader(encodeSize(16L));
        setTag(192);
    }
}
