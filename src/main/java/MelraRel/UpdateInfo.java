package MelraRel;

/** Update information a node carries. */
public class UpdateInfo {
}
