/*
 * Replaces Robolectric's WebView shadow so tests can read back the URL and body of the last
 * postUrl call. Each call overwrites both fields, and the body bytes are read as UTF-8 so tests
 * can compare them as strings.
 */
package com.lorritra.mobilephone.wxdew;

import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView, which also keeps the last page posted with postUrl (its own shadow drops it):
 * {@code ((PostingWebView) Shadow.extract(webView)).postedUrl}.
 */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
    public String postedUrl;
    public String postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = new String(postData, StandardCharsets.UTF_8);
    }
}
