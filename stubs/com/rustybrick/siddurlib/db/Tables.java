/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.siddurlib.db;

/** The siddur library's database tables. */
public enum Tables {
    rb_location;

    public String getTableName() {
        return name();
    }
}
