/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.modules;

import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;

import com.rustybrick.app.BaseActivity;

/** The navigation drawer behind the action bar's home button. */
public class ActivityModuleActionBarDrawer {

    /** The drawer's content, which opens the row that is selected. */
    public interface DrawerContent {
        void onDrawerItemSelected(int position);
    }

    private final BaseActivity activity;
    private final DrawerLayout drawerLayout;
    private final ActionBarDrawerToggle toggle;

    public ActivityModuleActionBarDrawer(final BaseActivity activity, DrawerLayout drawerLayout, int shadowRes, final String title) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        drawerLayout.setDrawerShadow(shadowRes, GravityCompat.START);
        toggle = new ActionBarDrawerToggle(activity, drawerLayout, 0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                activity.getSupportActionBar().setTitle(title);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                activity.getSupportActionBar().setTitle(activity.getTitle());
            }
        };
        drawerLayout.addDrawerListener(toggle);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();
        activity.setActionBarDrawerModule(this);
    }

    protected boolean isDrawerEnabled(int position) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return toggle.onOptionsItemSelected(item);
    }

    public void selectItem(int position) {
        drawerLayout.closeDrawers();
        if (isDrawerEnabled(position)) {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DrawerContent) {
                    ((DrawerContent) fragment).onDrawerItemSelected(position);
                }
            }
        }
    }
}
