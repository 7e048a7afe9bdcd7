package MelraRel;

/** The state a resolving pass carries from statement to statement. */
public class Environment {
}
