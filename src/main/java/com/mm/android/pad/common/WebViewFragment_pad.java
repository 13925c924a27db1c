/*
 * Shows a title line above a WebView and loads the URL from the arguments as soon as the view is
 * built.
 */
package com.mm.android.pad.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A web page in the right pane: loads the argument "URL", titled by the string resource in "title_center".
 */
public class WebViewFragment_pad extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        // A missing or zero id leaves the title empty, because setText with 0 would look up a
        // resource that does not exist.
        int titleId = getArguments().getInt("title_center", 0);
        if (titleId != 0) {
            title.setText(titleId);
        }
        root.addView(title);
        WebView webView = new WebView(inflater.getContext());
        // With a client set, links open inside this view rather than being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView);
        webView.loadUrl(getArguments().getString("URL"));
        return root;
    }
}
