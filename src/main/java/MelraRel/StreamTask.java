/*
 * Holds a fixed delay plus a list of inputs and a list of outputs. Subclasses read both lists by
 * position, in the order the items were added.
 */
package MelraRel;

import java.util.ArrayList;
import java.util.List;

/** A task over numbered inputs and outputs, run after a delay (-1: at once). */
abstract class StreamTask extends QueueTask {
	private final long delay;
	private final List<TaskInput> inputs = new ArrayList<TaskInput>();
	private final List<TaskOutput> outputs = new ArrayList<TaskOutput>();

	protected StreamTask(long delay) {
		super(null);
		this.delay = delay;
	}

	public void addInput(TaskInput input) {
		inputs.add(input);
	}

	public void addOutput(TaskOutput output) {
		outputs.add(output);
	}

	/**
	 * An index outside the added inputs throws IndexOutOfBoundsException; the same is true of
	 * getOutput.
	 */
	protected TaskInput getInput(int index) {
		return inputs.get(index);
	}

	protected TaskOutput getOutput(int index) {
		return outputs.get(index);
	}

	@Override
	public long getDelay() {
		return delay;
	}
}
