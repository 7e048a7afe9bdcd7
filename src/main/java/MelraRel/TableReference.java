/*
 * Models one FROM entry as a node with final fields, built through a Builder. The static factories
 * start a builder for a named table or for a wrapped inner reference. The with overloads set the
 * optional parts, and build copies the builder's fields into the node. The join that follows a
 * reference is reached through getJoin, and getAlias supplies the name that qualifies its columns.
 */
package MelraRel;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A table in FROM: a named table, a subquery or a parenthesized inner reference, with the join
 * that follows it.
 */
public class TableReference extends SqlStatement {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String alias;
    private final JoinClause join;
    private final TableReference inner;
    private final SelectStatement subquery;
    private final List<String> hints;
    private final Map<String, String> options;
    private final Set<String> attributes;

    private TableReference(Builder b) {
        // No StatementInfo is passed, and the builder's list, map and set are held by reference,
        // not copied.
        super(null);
        catalog = b.catalog;
        schema = b.schema;
        name = b.name;
        alias = b.alias;
        join = b.join;
        inner = b.inner;
        subquery = b.subquery;
        hints = b.hints;
        options = b.options;
        attributes = b.attributes;
    }

    public static Builder builder(String catalog, String schema, String name) {
        // Builder(null) starts with no subquery; the cast in that constructor lets null through.
        Builder b = new Builder(null);
        b.catalog = catalog;
        b.schema = schema;
        b.name = name;
        return b;
    }

    public static Builder forName(String name) {
        return builder(null, null, name);
    }

    /** A reference holding the given one in parentheses. */
    public static Builder wrap(TableReference inner) {
        // The wrapper has no name, so getAlias returns null unless an alias is set.
        return new Builder(null).with(inner);
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /** The alias, else the name: what qualifies the table's columns. */
    public String getAlias() {
        // Example: Orders aliased o gives o; with no alias, it gives Orders.
        return alias != null ? alias : name;
    }

    public JoinClause getJoin() {
        return join;
    }

    public boolean isJoined() {
        return join != null;
    }

    public TableReference getInner() {
        return inner;
    }

    public SelectStatement getSubquery() {
        return subquery;
    }

    public List<String> getHints() {
        return hints;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public Set<String> getAttributes() {
        return attributes;
    }

    public static class Builder {
        private String catalog;
        private String schema;
        private String name;
        private String alias;
        private JoinClause join;
        private TableReference inner;
        private SelectStatement subquery;
        private List<String> hints;
        private Map<String, String> options;
        private Set<String> attributes;

        /** A subquery in FROM is a single select. */
        public Builder(QueryStatement subquery) {
            // The cast throws ClassCastException for any QueryStatement that is not a
            // SelectStatement; null passes through unchanged.
            this.subquery = (SelectStatement) subquery;
        }

        public Builder alias(String alias) {
            this.alias = alias;
            return this;
        }

        /**
         * The with overloads are chosen by the argument's static type, so a bare with(null) does
         * not compile; pass a typed null instead.
         */
        public Builder with(JoinClause join) {
            this.join = join;
            return this;
        }

        public Builder with(TableReference inner) {
            this.inner = inner;
            return this;
        }

        /**
         * Replaces any subquery given to the constructor.
         */
        public Builder with(SelectStatement subquery) {
            this.subquery = subquery;
            return this;
        }

        public Builder with(List<String> hints) {
            this.hints = hints;
            return this;
        }

        public Builder with(Map<String, String> options) {
            this.options = options;
            return this;
        }

        public Builder with(Set<String> attributes) {
            this.attributes = attributes;
            return this;
        }

        public TableReference build() {
            return new TableReference(this);
        }
    }
}
