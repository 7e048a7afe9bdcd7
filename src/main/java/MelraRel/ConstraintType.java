/*
 * The kinds of constraint a Constraint can carry. CHECK is the only one defined.
 */
package MelraRel;

public enum ConstraintType {
    CHECK
}
