/*
 * Builds the navigation drawer in code, with no layout file: a ScrollView around a vertical list.
 * The first row is the bold congregation name, and each later row is a nav item with its icon.
 * Tapping a row hands its position to the activity's drawer module. onDrawerItemSelected, the
 * DrawerContent callback, then sends that item's url and external flag to MainActivity.handleUrl.
 * The name row is filled from the activity's cached data when the view is ready, and again
 * whenever refresh is called.
 */
package com.lorlazo.app;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rustybrick.app.managed.ManagedFragment;
import com.rustybrick.modules.ActivityModuleActionBarDrawer;
import com.rustybrick.util.StringUtils;

import com.lorlazo.app.model.NavItem;

/**
 * The drawer: the congregation's name above one row for each nav item.
 */
public class LeftDrawerFragment extends BaseFragment implements ActivityModuleActionBarDrawer.DrawerContent {
    private TextView nameView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        // The name row is child 0, so nav item i ends up as child i + 1.
        nameView = row(rows);
        nameView.setTypeface(Typeface.DEFAULT_BOLD);
        NavItem[] items = MyApplication.get(activity).navItems;
        for (int i = 0; i < items.length; i++) {
            TextView row = row(rows);
            row.setText(items[i].title);
            row.setCompoundDrawablesWithIntrinsicBounds(items[i].getIconResId(activity), 0, 0, 0);
            // The item index, not the child index, is captured for the listener;
            // onDrawerItemSelected indexes navItems with it.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.drawerModule.selectItem(position);
                }
            });
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(rows);
        return scrollView;
    }

    private TextView row(LinearLayout rows) {
        TextView row = new TextView(activity);
        // 12dp in pixels: at xhdpi density 2.0 this is 24 px. It is used for both the padding and
        // the gap between icon and text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setCompoundDrawablePadding(padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(16);
        rows.addView(row);
        return row;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, ManagedFragment.ViewState data) {
        super.onViewReady(savedInstanceState, data);
        refresh();
    }

    public void refresh() {
        // cachedData and its info must be set before this runs, or it throws NullPointerException.
        nameView.setText(activity.cachedData.info.name);
    }

    @Override
    public void onDrawerItemSelected(int position) {
        NavItem item = MyApplication.get(activity).navItems[position];
        activity.handleUrl(item.url, StringUtils.isTrue(item.external));
    }
}
