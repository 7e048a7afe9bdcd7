package MelraRel;

/** Receives the ServiceClient events that ServiceClientAdapter passes on. */
public interface ServiceClientListener extends ServiceClientEvents {
}
