/*
 * Maps PlacesModel objects to the PlacesModel SQLite table for DBFlow: two TEXT columns, with
 * location_name as the primary key. The SQL strings and the bind methods must agree on column
 * order, location_name then location_details, because values are bound by placeholder position.
 * Deletes, updates and existence checks all find a row by location_name alone.
 */
package family.comes.first.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class PlacesModel_Table extends ModelAdapter<PlacesModel> {
  /**
   * Primary Key
   **/
  public static final Property<String> location_name = new Property<String>(PlacesModel.class, "location_name");

  public static final Property<String> location_details = new Property<String>(PlacesModel.class, "location_details");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{location_name,location_details};

  public PlacesModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PlacesModel> getModelClass() {
    return PlacesModel.class;
  }

  @Override
  public final String getTableName() {
    return "`PlacesModel`";
  }

  @Override
  public final PlacesModel newInstance() {
    return new PlacesModel();
  }

  /**
   * Accepts names with or without backticks, since quoteIfNeeded adds them; for example
   * location_name becomes `location_name` and matches. Any other name throws.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`location_name`": {
        return location_name;
      }
      case "`location_details`": {
        return location_details;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PlacesModel model) {
    values.put("`location_name`", model.location_name != null ? model.location_name : null);
    values.put("`location_details`", model.location_details != null ? model.location_details : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PlacesModel model, int start) {
    // start shifts both indexes so the pair can follow earlier parameters; with start 0 they fill
    // the two placeholders of the compiled INSERT.
    statement.bindStringOrNull(1 + start, model.location_name);
    statement.bindStringOrNull(2 + start, model.location_details);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PlacesModel model) {
    // Indexes 1 and 2 fill the SET list and 3 fills the WHERE; all three come from the current
    // model, so the row matched is the one already named location_name.
    statement.bindStringOrNull(1, model.location_name);
    statement.bindStringOrNull(2, model.location_details);
    statement.bindStringOrNull(3, model.location_name);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PlacesModel model) {
    // Only the primary key is bound, matching the single placeholder of the delete query.
    statement.bindStringOrNull(1, model.location_name);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PlacesModel model) {
    // Columns are read by name, so the column order of the select does not matter.
    model.location_name = cursor.getStringOrDefault("location_name");
    model.location_details = cursor.getStringOrDefault("location_details");
  }

  @Override
  public final boolean exists(PlacesModel model, DatabaseWrapper wrapper) {
    // True when at least one row has the model's location_name.
    return SQLite.selectCountOf()
    .from(PlacesModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PlacesModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(location_name.eq(model.location_name));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PlacesModel`(`location_name`,`location_details`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table and its rows untouched when creation runs again.
    return "CREATE TABLE IF NOT EXISTS `PlacesModel`(`location_name` TEXT, `location_details` TEXT, PRIMARY KEY(`location_name`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PlacesModel` WHERE `location_name`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `PlacesModel` SET `location_name`=?,`location_details`=? WHERE `location_name`=?";
  }
}
