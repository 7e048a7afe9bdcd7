package MelraRel;

/**
 * Positional header: remote channel, next outgoing id, incoming and outgoing window and handle
 * max are read from elements 0 to 4.
 */
class PacketHeader extends RecordBase
{
  public int getRemoteChannel()
  {
    return readInt(getValue(0), 0);
  }

  public long getNextOutgoingId() {
    return readLong(getValue(1), 0L);
  }

  public long getIncomingWindow() {
    return readLong(getValue(2), 0L);
  }

  public long getOutgoingWindow() {
    return readLong(getValue(3), 0L);
  }

  /**
   * Defaults to -1 when absent, while the other getters default to 0.
   */
  public long getHandleMax() {
    return readLong(getValue(4), -1L);
  }

  public void setRemoteChannel(long value) {
    setValue(encodeInt((int) value), 0);
  }

  public void setNextOutgoingId(long value) {
    setValue(encodeLong(value), 1);
  }

  public void setIncomingWindow(long value) {
    setValue(encodeLong(value), 2);
  }

  public void setOutgoingWindow(long value) {
    setValue(encodeLong(value), 3);
  }

  public PacketHeader() {
    // the descriptor is fixed at 17 (begin)
    setHeader(encodeSize(17L));
    setTag(192);
  }
}
