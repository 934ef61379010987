// Stand-in for DBFlow (not served by any registry), written for this app.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a model class; database is the class carrying @Database. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    Class<?> database();
}
