/*
 * Shows a thank-you screen, then after 1500 ms closes it and every activity beneath it in the task
 * with finishAffinity.
 */
package com.privevex.video.videoplayer.SplashExit.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.privevex.video.videoplayer.R;

/**
 * The exit's "Yes": thanks the user, then closes the app.
 */
public class ThankyouActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);
        // The Handler is tied to the main thread's looper, so the finish runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAffinity();
            }
        }, 1500);
    }
}
