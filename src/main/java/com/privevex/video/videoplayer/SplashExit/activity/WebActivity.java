/*
 * Loads the URL held in the privacy_url string resource into the WebView laid out by activity_web.
 */
package com.privevex.video.videoplayer.SplashExit.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.privevex.video.videoplayer.R;

/**
 * Shows the privacy policy page.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((WebView) findViewById(R.id.webView)).loadUrl(getString(R.string.privacy_url));
    }
}
