/*
 * Reads one DER tag and fills only one of the two fields, leaving the other null. The tagged
 * reader is also given the tag; the plain reader is not.
 */
package MelraRel;

class SectionReader
{
  public PlainSection primary = null;
  public TaggedSection secondary = null;

  public void readFrom(DerReader reader) {
    int tag = reader.readTag();
    // tag 160 selects the tagged form
    if (tag == 160) {
      this.secondary = new TaggedSection();
      this.secondary.read(reader, tag);
    } else {
      this.primary = new PlainSection();
      this.primary.read(reader);
    }
  }
}
