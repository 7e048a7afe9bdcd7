package MelraRel;

/**
 * Positional header: type, length, checksum, flags and next offset are read from elements 0 to 4.
 */
class PacketHeader extends ElementSequence
{
  public int getType()
  {
    return toInt(get(0), 0);
  }

  public long getLength() {
    return toLong(get(1), 0L);
  }

  public long getChecksum() {
    return toLong(get(2), 0L);
  }

  public long getFlags() {
    return toLong(get(3), 0L);
  }

  /**
   * Defaults to -1 when absent, while the other getters default to 0.
   */
  public long getNextOffset() {
    return toLong(get(4), -1L);
  }

  public void setType(long value) {
    set(longElement(value), 1);
  }

  public void setLength(long value) {
    set(longElement(value), 2);
  }

  public void setChecksum(long value) {
    set(longElement(value), 3);
  }

  public void setFlags(long value) {
    set(longElement(value), 4);
  }

  public PacketHeader() {
    // the first element is fixed at 17
    add(intElement(17L));
    setTag(192);
  }
}
