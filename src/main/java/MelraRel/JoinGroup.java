/*
 * Holds two statements as the left and right sides of a join node, both fixed when it is built.
 */
package MelraRel;

/** Two join nodes side by side. */
public class JoinGroup extends JoinNode {
    private final SqlStatement left;
    private final SqlStatement right;

    public JoinGroup(SqlStatement left, SqlStatement right) {
        this.left = left;
        this.right = right;
    }

    public SqlStatement getLeft() {
        return left;
    }

    public SqlStatement getRight() {
        return right;
    }
}
