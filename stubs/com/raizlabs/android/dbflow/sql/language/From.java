// Stand-in for DBFlow (not served by any registry), written for this app.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** A query on one model's table, optionally filtered by one OperatorGroup. */
public class From<T> {
    private final Class<T> table;
    private OperatorGroup group;

    From(Class<T> table) {
        this.table = table;
    }

    public From<T> where(OperatorGroup group) {
        this.group = group;
        return this;
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = query(adapter.getDatabaseDefinition().getWritableDatabase(), "*")) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    public boolean hasData(DatabaseWrapper db) {
        try (FlowCursor cursor = query(db, "COUNT(*)")) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }

    /**
     * Unlike DBFlow, every query reads all columns or a count, ignoring any columns given to
     * Select, and conditions may only test equality, joined by AND, with each value bound as a
     * string.
     */
    private FlowCursor query(DatabaseWrapper db, String columns) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ")
                .append(FlowManager.getModelAdapter(table).getTableName());
        List<String> args = new ArrayList<>();
        if (group != null) {
            String separator = " WHERE ";
            for (Operator<?> operator : group.operators) {
                sql.append(separator).append(operator.column);
                separator = " AND ";
                if (operator.value == null) {
                    sql.append(" IS NULL");
                } else {
                    sql.append("=?");
                    args.add(String.valueOf(operator.value));
                }
            }
        }
        return db.rawQuery(sql.toString(), args.toArray(new String[0]));
    }
}
