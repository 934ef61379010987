// Stand-in for DBFlow (not served by any registry), written for this app.
package com.raizlabs.android.dbflow.sql.language;

public final class SQLite {
    public static Select select() {
        return new Select();
    }

    /** Same as select(): hasData() always counts and queryList() always loads whole rows. */
    public static Select selectCountOf() {
        return new Select();
    }
}
