// Stand-in for xUtils 2's Selector, which no registry serves (from(Class), then where(column, op,
// value); a further condition is joined with AND), run by the local store com.lidroid.xutils.DbUtils.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        if (where.length() > 0) where.append(" AND ");
        if (value == null) {
            where.append('"').append(column).append('"').append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append('"').append(column).append("\" ").append(op).append(" ?");
            args.add(String.valueOf(value));
        }
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getWhere() {
        return where.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
