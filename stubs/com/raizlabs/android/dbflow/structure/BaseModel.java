// Stand-in for DBFlow (not served by any registry), written for this app.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class BaseModel {
    /** Updates the row when the adapter's exists() finds it, else inserts; true if a row was written. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean save() {
        ModelAdapter<Object> adapter = (ModelAdapter) FlowManager.getModelAdapter(getClass());
        DatabaseWrapper db = adapter.getDatabaseDefinition().getWritableDatabase();
        if (adapter.exists(this, db)) {
            try (DatabaseStatement statement = db.compileStatement(adapter.getUpdateStatementQuery())) {
                adapter.bindToUpdateStatement(statement, this);
                return statement.executeUpdateDelete() > 0;
            }
        }
        try (DatabaseStatement statement = db.compileStatement(adapter.getCompiledStatementQuery())) {
            adapter.bindToInsertStatement(statement, this, 0);
            return statement.executeInsert() != -1;
        }
    }
}
