// Stand-in for the LiteOrm library (com.litesuits.orm): WHERE and LIMIT of a query, values bound as parameters.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    private final Class<T> clazz;
    private String where;
    private String limit;
    private final List<String> args = new ArrayList<>();

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    public QueryBuilder<T> where(String where, Object... args) {
        this.where = where;
        for (Object arg : args) {
            this.args.add(String.valueOf(arg));
        }
        return this;
    }

    public QueryBuilder<T> limit(int start, int length) {
        // Binds its values after any already added, so call where first; LiteOrm keeps limit apart
        // from them.
        limit = " LIMIT ? OFFSET ?";
        args.add(String.valueOf(length));
        args.add(String.valueOf(start));
        return this;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    /** The text after "SELECT * FROM table", e.g. " WHERE a=? LIMIT ? OFFSET ?". */
    public String getClause() {
        return (where == null ? "" : " WHERE " + where) + (limit == null ? "" : limit);
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
