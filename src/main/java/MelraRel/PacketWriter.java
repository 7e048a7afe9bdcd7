package MelraRel;

/** The side that sends packets: it gives each packet its sequence id. */
interface PacketWriter {
	/** The sequence id of the next packet (0-255, wrapping). */
	int nextSequenceId();
}
