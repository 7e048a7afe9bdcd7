package MelraRel;

/** The names a resolving pass resolves against. */
public class Namespace {
}
