package MelraRel;

import java.io.OutputStream;
import java.util.List;

/** What every operation shares: its output row, its permissions and the streams it writes. */
public abstract class OperationBase {
    protected OutputRow output;
    protected Permissions permissions;
    /** Streams the operation writes to; the context flushes them after the run. */
    protected List<OutputStream> outputStreams;

    public void prepare(OperationContext context) {
        output = context.output;
        permissions = new Permissions(context.getSettings());
        outputStreams = context.streams;
    }
}
