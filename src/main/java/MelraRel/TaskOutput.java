package MelraRel;

import java.io.IOException;
import java.io.OutputStream;

/** A task's output over a stream; write errors come out unchecked. */
class TaskOutput {
	private final OutputStream out;

	public TaskOutput(OutputStream out) {
		this.out = out;
	}

	public void write(byte[] b, int offset, int length) {
		try {
			out.write(b, offset, length);
			out.flush();
		} catch (IOException e) {
			throw ErrorUtil.wrap(e);
		}
	}
}
