package MelraRel;

/** Aggregate calls not marked as computed by grouping, such as MIN(-x) or SUM(CASE ...). */
final class CaseAggregates {
    private CaseAggregates() {
    }

    static boolean isCaseAggregate(SelectColumn item) {
        return item instanceof FunctionCall && FunctionRegistry.isAggregate(item.getName());
    }
}
