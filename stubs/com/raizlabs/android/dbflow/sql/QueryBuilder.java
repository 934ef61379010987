// Stand-in for DBFlow (not served by any registry), written for this app.
package com.raizlabs.android.dbflow.sql;

public final class QueryBuilder {
    /** Wraps name in backticks unless it already is. */
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        return "`" + name + "`";
    }
}
