package MelraRel;

import java.io.IOException;
import java.io.InputStream;

/** A task's input over a stream; read errors come out unchecked. */
class TaskInput {
	private final InputStream in;

	public TaskInput(InputStream in) {
		this.in = in;
	}

	/** The count of bytes read, or -1 at the end of the input. */
	public int read(byte[] b, int offset, int length) {
		try {
			return in.read(b, offset, length);
		} catch (IOException e) {
			throw ErrorUtil.wrap(e);
		}
	}
}
