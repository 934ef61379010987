/*
 * Holds a place's name and free-text details as a DBFlow row; App seeds three of them and
 * PlacesAdapter displays them.
 */
package family.comes.first.model;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A saved place; PlacesModel_Table maps it to the `PlacesModel` table, keyed by location_name.
 */
@Table(database = DBManager.class)
public class PlacesModel extends BaseModel {

    /**
     * Package-private, so DBFlow's generated table code in this package can read and write the
     * columns.
     */
    String location_name;
    String location_details;

    /**
     * DBFlow needs this constructor to create instances when it loads rows.
     */
    public PlacesModel() {
    }

    public PlacesModel(String location_name, String location_details) {
        this.location_name = location_name;
        this.location_details = location_details;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getLocation_details() {
        return location_details;
    }

    public void setLocation_details(String location_details) {
        this.location_details = location_details;
    }
}
