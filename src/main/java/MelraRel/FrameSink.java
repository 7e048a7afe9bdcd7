package MelraRel;

/** The sink a Frame is given (Frame only stores it). */
interface FrameSink {
}
