/*
 * Shows the web shop inside the app: a WebView with JavaScript enabled loads the shop page when
 * the view is created, and its client keeps every followed link in the same view.
 */
package com.renrolio.sport.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.renrolio.sport.R;
import com.renrolio.sport.core.WebConstants;

public class CartFragment extends Fragment implements WebConstants {

    WebView fragmentCartWebView;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        fragmentCartWebView = view.findViewById(R.id.fragmentCartWebView);
        fragmentCartWebView.getSettings().setJavaScriptEnabled(true);
        // Loading the URL here and returning true keeps link clicks inside this WebView instead of
        // handing them to another app.
        fragmentCartWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                view.loadUrl(url);
                return true;
            }
        });
        fragmentCartWebView.loadUrl("https://webshop.club.example/");
        return view;
    }
}
