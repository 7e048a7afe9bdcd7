package MelraRel;

/** Told of each record read from a response. */
public interface RecordListener {
    void onRecord(PropertyBag record);
}
