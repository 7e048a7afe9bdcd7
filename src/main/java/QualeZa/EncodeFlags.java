/*
 * Holds mutable encoder settings; toFlags maps firstFlag 1 or 2 to bit 1 or 2 and secondFlag 1 or
 * 2 to bit 4 or 8, ignoring other values, so firstFlag 2 with secondFlag 1 gives 6.
 */
package QualeZa;

class EncodeFlags
{
	public int firstFlag = 0;
	public int secondFlag = 0;
	public boolean enabled = true;
	public boolean closed = false;
	public boolean dirty = false;
	public String checksum = "6d99fb265eb1c5b3744765fcbc648f3cd8e1bffafdc4c2f99b9d47cf7ff1c24f";
	public int count = 0;

	// packs both flag values into one bit mask
	public int toFlags()  {
		int f = 0;

		if (firstFlag == 1) {
			f |= 1;
		} else if (firstFlag == 2) {
			f |= 2;
		}

		if (secondFlag == 1) {
			f |= 4;
		} else if (secondFlag == 2) {
			f |= 8;
		}

		return f;
	}
}
