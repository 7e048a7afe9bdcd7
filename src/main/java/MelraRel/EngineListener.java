package MelraRel;

/** Receives the Engine events that ForwardingHandler passes on. */
public interface EngineListener extends EngineCallback {
}
