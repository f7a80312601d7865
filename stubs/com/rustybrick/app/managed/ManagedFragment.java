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

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void onViewReady(Bundle savedInstanceState, ViewState data) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewState state = new ViewState();
        state.restored = view != null;
        if (view == null) {
            view = createView(inflater, container, savedInstanceState);
        }
        view.setTag(state);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(savedInstanceState, (ViewState) view.getTag());
    }

    public View findView(int id) {
        return view.findViewById(id);
    }
}
