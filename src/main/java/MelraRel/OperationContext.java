/*
 * Gathers what an operation needs: inputs looked up without regard to case, named objects, step
 * listeners and the settings string. runOperation calls each enabled listener's beforeRun,
 * executes the operation, flushes the streams in streams, calls afterRun and returns the rows
 * committed to output. During a run, execute sends a request, reads the body into records and
 * passes each on after the enabled step listeners see it, while setOutput, clearOutputs and commit
 * build the output rows.
 */
package MelraRel;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs an operation for a caller: holds its inputs, its objects (such as "stream:FileStream") and
 * the connection settings ("Name=Value;..."), sends its requests and collects its committed rows.
 */
public class OperationContext {
    /**
     * CASE_INSENSITIVE_ORDER lets getParameter("Name") find a value set as "name"; objects, in a
     * HashMap, need the exact name.
     */
    private final Map<String, String> inputs = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Object> objects = new HashMap<String, Object>();
    private final List<StepListener> listeners = new ArrayList<StepListener>();
    private final String settings;
    /**
     * Package-visible so OperationBase.prepare can take the same stream list and output row.
     */
    final List<OutputStream> streams = new ArrayList<OutputStream>();
    final OutputRow output;

    public OperationContext(String settings) {
        this.settings = settings;
        output = new OutputRow(settings);
    }

    public void setInput(String name, String value) {
        inputs.put(name, value);
    }

    public void setObject(String name, Object value) {
        objects.put(name, value);
    }

    public void addListener(StepListener listener) {
        listeners.add(listener);
    }

    /** Runs the operation and gives the rows it committed. */
    public List<PropertyBag> runOperation(Operation operation) {
        for (StepListener listener : listeners) {
            // isEnabled is checked at each callback, so a listener can take part in one phase and
            // not another.
            if (listener.isEnabled()) {
                listener.beforeRun(this);
            }
        }
        operation.execute(this);
        // Flushing runs only when execute returns normally; if it throws, no stream is flushed and
        // no afterRun is called. The first failing flush stops the rest and is rethrown wrapped.
        try {
            for (OutputStream stream : streams) {
                stream.flush();
            }
        } catch (IOException e) {
            throw ErrorUtil.wrap(e);
        }
        for (StepListener listener : listeners) {
            if (listener.isEnabled()) {
                listener.afterRun(this);
            }
        }
        // The OutputRow's own rows list is returned, so later commits on this context add to it.
        return output.rows;
    }

    public String getParameter(String name) {
        return inputs.get(name);
    }

    public Object getObject(String name) {
        return objects.get(name);
    }

    public PropertyBag newRequest() {
        return new PropertyBag();
    }

    public String getSettings() {
        return settings;
    }

    /** Sends the request and hands each record the reader finds in the answer to the listener. */
    public void execute(JsonResponseReader reader, PropertyBag request, RecordListener listener) {
        RestRequest http = new RestRequest(request);
        // A blank body gives no records, so the record listener is not called.
        for (PropertyBag record : reader.read(http.send().getBody(), request)) {
            for (StepListener step : listeners) {
                if (step.isEnabled()) {
                    step.beforeResponse(record);
                }
            }
            listener.onRecord(record);
        }
    }

    public PropertyBag getRecord() {
        return output.getRecord();
    }

    public void setOutput(String name, String value) {
        output.set(name, value);
    }

    public void clearOutputs(String names) {
        // The names string goes whole to the record's remove.
        output.getRecord().remove(names);
    }

    public void commit() {
        output.commit();
    }
}
