/*
 * Navigation entry read from the settings asset. getIconResId turns the icon name into a drawable
 * id, giving 0 when the name is empty or unknown, which shows no icon.
 */
package com.lorlazo.app.model;

import android.content.Context;

import com.rustybrick.data.DataModel;

import com.lorlazo.app.ImageResolver;

/**
 * One item of the home grid and the drawer: a handleUrl keyword or a page, and its icon's drawable name.
 */
public class NavItem extends DataModel {
    public String title;
    public String url;
    public String external;
    public String icon;

    public int getIconResId(Context context) {
        Integer resId = ImageResolver.resolve(context, icon);
        return resId == null ? 0 : resId;
    }
}
