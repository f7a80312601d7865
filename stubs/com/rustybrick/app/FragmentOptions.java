/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.app;

public class FragmentOptions {
    String popBackStackTo;

    /** Pops the back stack to the entry of that name (the main container's first fragment: all of it) first. */
    public FragmentOptions popBackStackTo(String name, Object unused) {
        popBackStackTo = name;
        return this;
    }
}
