/*
 * Declares the DBFlow database through its name and schema version constants.
 */
package family.comes.first.model;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = DBManager.NAME,version = DBManager.VERSION)
public class DBManager {

    static final String NAME = "Location";
    static final int VERSION = 1;
}
