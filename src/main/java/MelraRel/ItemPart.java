package MelraRel;

import java.util.Vector;

/** One item of a field group's item part: the content of the item's element. */
class ItemPart {
    public byte[] content;

    /**
     * Reads the element with the given tag and adds a part for each element inside it.
     */
    public static void readAll(DerReader source, int tag, Vector<ItemPart> items) {
        source.open(tag);
        while (source.hasMore()) {
            ItemPart item = new ItemPart();
            source.readTag();
            item.content = source.readValue();
            items.add(item);
        }
        source.endSequence();
    }
}
