/*
 * Common base for the app's fragments: keeps the hosting MainActivity from attach onward and by
 * default reports no need for the internet.
 */
package com.lorlazo.app;

import android.content.Context;

import com.rustybrick.app.RBFragment;

public abstract class BaseFragment extends RBFragment {
    protected MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host activity makes this cast throw ClassCastException.
        activity = (MainActivity) context;
    }

    /**
     * Fragments that need the internet are shown only after MainActivity's internet check.
     */
    public boolean requiresInternet() {
        return false;
    }
}
