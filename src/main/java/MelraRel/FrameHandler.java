package MelraRel;

/** The handler a Frame is given (Frame only stores it). */
interface FrameHandler {
}
