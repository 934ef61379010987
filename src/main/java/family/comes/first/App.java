package family.comes.first;

import android.app.Application;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import family.comes.first.model.PlacesModel;

/**
 * Starts the local database; the first start seeds the places home, work and school.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FlowManager.init(this);
        if (SQLite.select().from(PlacesModel.class).queryList().isEmpty()) {
            new PlacesModel("home", "").save();
            new PlacesModel("work", "").save();
            new PlacesModel("school", "").save();
        }
    }
}
