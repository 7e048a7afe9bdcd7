package MelraRel;

/** A constraint on a domain or column: its type and name. */
public class Constraint {
    private final ConstraintType type;
    private final String name;

    public Constraint(ConstraintType type, String name) {
        this.type = type;
        this.name = name;
    }
}
