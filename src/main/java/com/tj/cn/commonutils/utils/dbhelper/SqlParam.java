package com.tj.cn.commonutils.utils.dbhelper;

/**
 * What one database call works on: the table and, where it applies, the WHERE clause with its
 * arguments, the columns, the order and the limit. Built with {@link Builder}; read by the
 * database component.
 */
public final class SqlParam {
    private final String table;
    private final String selection;
    private final String[] value;
    private final String groupBy;
    private final String having;
    private final String orderBy;
    private final String[] columns;
    private final String limit;

    private SqlParam(Builder builder) {
        this.table = builder.table;
        this.selection = builder.selection;
        this.value = builder.value;
        this.groupBy = builder.groupBy;
        this.having = builder.having;
        this.orderBy = builder.orderBy;
        this.columns = builder.columns;
        this.limit = builder.limit;
    }

    /**
     * The table name in brackets, e.g. {@code [12-3-DK1+000]}, so names holding '-' or '+' stay
     * one identifier wherever they are put into SQL text.
     */
    public String table() {
        return "[" + table + "]";
    }

    /** WHERE clause without the keyword; null or "" means every row. */
    public String selection() {
        return selection;
    }

    /** Arguments for the '?' of the selection. */
    public String[] value() {
        return value;
    }

    public String groupBy() {
        return groupBy;
    }

    public String having() {
        return having;
    }

    public String orderBy() {
        return orderBy;
    }

    /** Columns to read or write; null means all (*). */
    public String[] columns() {
        return columns;
    }

    /** "n" or "offset,n", as SQLiteDatabase.query takes it. */
    public String limit() {
        return limit;
    }

    public static class Builder {
        private final String table;
        private String selection;
        private String[] value;
        private String groupBy;
        private String having;
        private String orderBy;
        private String[] columns;
        private String limit;

        public Builder(String table) {
            this.table = table;
        }

        public Builder selection(String selection, String[] value) {
            this.selection = selection;
            this.value = value;
            return this;
        }

        public Builder columns(String[] columns) {
            this.columns = columns;
            return this;
        }

        public Builder orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Builder limit(String limit) {
            this.limit = limit;
            return this;
        }

        public SqlParam build() {
            return new SqlParam(this);
        }
    }
}
