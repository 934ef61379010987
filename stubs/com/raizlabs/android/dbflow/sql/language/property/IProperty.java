// Stand-in for DBFlow (not served by any registry), written for this app.
package com.raizlabs.android.dbflow.sql.language.property;

/** A table column. */
public interface IProperty {
}
