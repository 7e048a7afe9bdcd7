package MelraRel;

/** A ShipStation operation (stored procedure) that an OperationContext runs. */
public interface Operation {
    String getDescription();

    void execute(OperationContext context);
}
