/*
 * Handles a pre message by logging it, looking up the prepared statement named by its e() value in
 * the npc store, and giving that statement a fresh f array sized to its e array before returning a
 * PacketSendTask.
 */
package MelraRel;

final class StatementPreparer extends tkc
{

    public StatementPreparer(zmc session, rfc settings, npc preparedStatements)
    {
        super(session, settings);
        statements = preparedStatements;
    }

    @Override
    public hgc a(pre message)
        throws Exception
    {
        a.a(2, b.q(), (new StringBuilder()).append(pre.a(message.a())).append(" ").append(message.e()).toString());
        mpc statement = statements.b(message.e());
        // An unknown statement name fails with "No prepared SQL statement.".
        if(statement == null)
            throw kgb.a(new mnb(tre.a("No prepared SQL statement.")));
        // f becomes a new array of nulls, one slot per entry of e.
        statement.f = new Object[statement.e.length];
        return new PacketSendTask(b, d, false);
    }

    private final npc statements;
}
