package MelraRel;

/** A unit of work run for a connection; getDelay says when (-1: at once). */
abstract class QueueTask {
	protected final ConnectionContext context;

	protected QueueTask(ConnectionContext context) {
		this.context = context;
	}

	public abstract void execute() throws RuntimeException;

	public abstract long getDelay();
}
