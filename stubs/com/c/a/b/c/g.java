// Stand-in for the obfuscated name com.c.a.b.c.g, which the app's code uses as xUtils' Selector
// (g.a(Class) = from, a(column, op, value) = where / and), run by the local store com.c.a.f_2.
package com.c.a.b.c;

import java.util.ArrayList;
import java.util.List;

public class g {
    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private g(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static g a(Class<?> entityType) {
        return new g(entityType);
    }

    public g a(String column, String op, Object value) {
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
