package MelraRel;

/** The base of a query result. */
abstract class ResultBase {
}
