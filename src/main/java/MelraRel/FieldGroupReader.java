package MelraRel;

import java.util.Vector;

class FieldGroupReader
{
	public HeaderPart headerPart = null;

	public Vector<ItemPart> itemList = null;

	public TrailerPart trailerPart = null;

	/**
	 * Reads the optional parts tagged 0xA0 (header), 0xA1 (items) and
	 * 0xA2 (trailer) from the current sequence.
	 */
	public void readFrom(DerReader source)
	{
		// The three parts are each optional but only read in the order 0xA0, 0xA1, 0xA2. An absent
		// part leaves its field null. hasMore is checked before each peek, so an empty sequence is
		// accepted.
		source.beginSequence();

		if(source.hasMore() && source.peekTag() == 0xA0)
		{
			headerPart = new HeaderPart();
			headerPart.read(source, 0xA0);
		}

		if(source.hasMore() && source.peekTag() == 0xA1)
		{
			itemList = new Vector<ItemPart>();
			ItemPart.readAll(source, 0xA1, itemList);
		}

		if(source.hasMore() && source.peekTag() == 0xA2)
		{
			trailerPart = new TrailerPart();
			trailerPart.read(source, 0xA2);
		}
		source.endSequence();
	}

}
