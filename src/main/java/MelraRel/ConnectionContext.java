package MelraRel;

/** What a task needs of a connection: its sequence ids, its output and its text encoding. */
interface ConnectionContext {
	PacketWriter getSession();

	TaskOutput getOutput();

	String getEncoding();
}
