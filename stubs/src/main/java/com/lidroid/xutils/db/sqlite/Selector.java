// Stand-in for xUtils 2 (not served by any registry): a query on one entity table with one condition.
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;

public class Selector {
    private static final List<String> OPS = Arrays.asList("=", "!=", "<", ">", "<=", ">=");

    public final Class<?> entityType;
    /** SQL condition with a `?` for the value, or null for all rows. */
    public String where;
    public String[] args = new String[0];

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        if (!OPS.contains(op) || column == null || !column.matches("[A-Za-z_]\\w*")) {
            throw new IllegalArgumentException("bad condition: " + column + " " + op);
        }
        if (value == null && (op.equals("=") || op.equals("!="))) {
            where = "\"" + column + "\"" + (op.equals("=") ? " IS NULL" : " IS NOT NULL");
            args = new String[0];
        } else {
            where = "\"" + column + "\" " + op + " ?";
            args = new String[]{value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value)};
        }
        return this;
    }
}
