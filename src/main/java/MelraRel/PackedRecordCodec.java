/*
 * Encodes a record made of a header followed by a body, wrapped under tag 48. Decoding reads the
 * header, then the body, then the trailer. It stops at the position reached as soon as a part
 * reports itself incomplete.
 */
package MelraRel;

class PackedRecordCodec extends EncodedRecord
{
  RecordHeader headerCodec = new RecordHeader();
  RecordBody bodyCodec = new RecordBody();

  public PackedRecordCodec()
  {
    this.tag = 48;
  }

  @Override
  public void writeTo(OutputBuffer buffer)
    throws ComponentException
  {
    // Both parts are written into a separate buffer first, so wrap can enclose all of their bytes
    // before they are appended to the caller's buffer.
    OutputBuffer content = new OutputBuffer();
    this.headerCodec.writeTo(content);
    this.bodyCodec.writeTo(content);

    content.wrap(this.tag);
    buffer.write(content.toByteArray());
  }

  @Override
  protected int readFrom(byte[] data, int offset)
  {
    int position = this.headerCodec.decode(data, offset);
    if (!this.headerCodec.complete) return position;
    position = this.bodyCodec.decode(data, position);
    if (!this.bodyCodec.complete) return position;
    return readTrailer(data, position);
  }
}
