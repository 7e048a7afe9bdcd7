package MelraRel;

/** Receives the ClientHandle events that ClientHandleAdapter passes on. */
public interface ClientHandleListener extends ClientHandleEvents {
}
