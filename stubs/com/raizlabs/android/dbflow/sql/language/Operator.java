// Stand-in for DBFlow (not served by any registry), written for this app.
package com.raizlabs.android.dbflow.sql.language;

/** column = value; a null value means IS NULL. */
public class Operator<T> {
    final String column;
    final T value;

    public Operator(String column, T value) {
        this.column = column;
        this.value = value;
    }
}
