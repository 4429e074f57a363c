/*
 * Embeds a hosted chat page in a WebView, with JavaScript, DOM storage and plugins turned on
 * before the page loads, and keeps the page's links inside the view.
 */
package com.renrolio.sport.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.renrolio.sport.R;
import com.renrolio.sport.core.WebConstants;

public class ChatFragment extends Fragment implements WebConstants {

    WebView fragmentChatWebView;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        fragmentChatWebView = view.findViewById(R.id.fragmentChatWebView);
        fragmentChatWebView.getSettings().setJavaScriptEnabled(true);
        // Enables the page's localStorage and sessionStorage, which WebView leaves off by default.
        fragmentChatWebView.getSettings().setDomStorageEnabled(true);
        fragmentChatWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        fragmentChatWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Returning false lets the WebView load the URL itself, so links stay in this view
                // without an extra loadUrl call.
                return false;
            }
        });
        fragmentChatWebView.loadUrl("https://tawk.to/chat/YOUR_TAWK_PROPERTY_ID/default");
        return view;
    }
}
