package MelraRel;

/** A command to send: its command byte (type, negative for none), first sequence id, text and flags. */
final class PacketRequest {
	private final int type;
	private final int id;
	private final String data;
	private final int flags;

	public PacketRequest(int type, int id, String data, int flags) {
		this.type = type;
		this.id = id;
		this.data = data;
		this.flags = flags;
	}

	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public String getData() {
		return data;
	}

	/** The caller's flags for the request; the MySQL framing has no field for them. */
	public int getFlags() {
		return flags;
	}
}
