/*
 * SqlStatement that consumes every remaining token of its input without interpreting them and
 * applies nothing to QueryProperties; clone builds a copy through the private info-less
 * constructor plus copyFrom.
 */
package MelraRel;

final class CopiedStatement extends SqlStatement {
    public CopiedStatement(TokenStream input, StatementInfo info)
            throws Exception {
        super(info);

        while (!input.isEnd()) {
            input.advance();
        }
    }

    private CopiedStatement() {
        super(null);
    }

    @Override
    public void applyTo(QueryProperties properties) throws Exception {
    }

    @Override
    public Object clone() {
        CopiedStatement cp = new CopiedStatement();
        cp.copyFrom(this);
        return cp;
    }

    @Override
    protected void copyFrom(SqlStatement q) {
        super.copyFrom(q);
    }
}
