// Stand-in for DBFlow (not served by any registry), written for this app.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Names a database; its file is name + ".db". */
@Retention(RetentionPolicy.RUNTIME)
public @interface Database {
    String name();

    int version();
}
