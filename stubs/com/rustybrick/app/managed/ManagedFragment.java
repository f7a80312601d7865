/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.app.managed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Keeps its view across the back stack: createView runs once, onViewReady each time the view shows. */
public abstract class ManagedFragment extends Fragment {
    public static class ViewState {
        public boolean restored;
    }

    private View view;
    private boolean restored;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void onViewReady(Bundle savedInstanceState, ViewState data) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restored = view != null;
        if (!restored) {
            view = createView(inflater, container, savedInstanceState);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewState state = new ViewState();
        state.restored = restored;
        onViewReady(savedInstanceState, state);
    }

    public View findView(int id) {
        return view.findViewById(id);
    }
}
