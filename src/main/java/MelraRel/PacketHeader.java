package MelraRel;

/**
 * Positional header: type, length, checksum, flags and next offset are read from elements 0 to 4.
 */
class PacketHeader extends RecordBase
{
  public int getType()
  {
    return readInt(getValue(0), 0);
  }

  public long getLength() {
    return readLong(getValue(1), 0L);
  }

  public long getChecksum() {
    return readLong(getValue(2), 0L);
  }

  public long getFlags() {
    return readLong(getValue(3), 0L);
  }

  /**
   * Defaults to -1 when absent, while the other getters default to 0.
   */
  public long getNextOffset() {
    return readLong(getValue(4), -1L);
  }

  public void setType(long value) {
    setValue(encodeInt((int) value), 0);
  }

  public void setLength(long value) {
    setValue(encodeLong(value), 1);
  }

  public void setChecksum(long value) {
    setValue(encodeLong(value), 2);
  }

  public void setFlags(long value) {
    setValue(encodeLong(value), 3);
  }

  public PacketHeader() {
    // the descriptor is fixed at 17 (begin)
    setHeader(encodeSize(17L));
    setTag(192);
  }
}
