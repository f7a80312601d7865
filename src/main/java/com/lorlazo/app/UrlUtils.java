/*
 * Shows a URL inside the app. newFragment stores the URL in the arguments bundle, and WebFragment
 * loads it into a JavaScript-enabled WebView it builds in code.
 */
package com.lorlazo.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rustybrick.app.RBFragment;

public class UrlUtils {

    public static RBFragment newFragment(String url) {
        Bundle args = new Bundle();
        // Kept in the arguments, which the framework restores when the fragment is re-created.
        args.putString("url", url);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a page in the app.
     */
    public static class WebFragment extends BaseFragment {

        @Override
        public boolean requiresInternet() {
            return true;
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps followed links in this WebView instead of handing them
            // to a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(getArguments().getString("url"));
            return webView;
        }
    }
}
