/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.app;

import android.content.Context;

import com.rustybrick.app.managed.ManagedFragment;

public abstract class RBFragment extends ManagedFragment {

    public String getTitle(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getScreenName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar title follows the fragment shown in the main container
        if (getActivity() instanceof BaseActivity && getId() == ((BaseActivity) getActivity()).mainContainer) {
            getActivity().setTitle(getTitle(getActivity()));
        }
    }
}
