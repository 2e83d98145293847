/*
 * Gates the launch on the two storage permissions. If either is missing, both are requested and
 * home waits for the answer; otherwise home opens at once. openHome starts the main screen, then a
 * view intent for any NotiUrl extra, and finishes the splash.
 */
package com.privevex.video.videoplayer.SplashExit.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The launcher: asks for the storage permissions if they are missing, then, whatever the answer, opens home
 * and the link a notification carries in NotiUrl.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Returning here keeps home from opening twice, since the permission callback
                // opens it.
                ActivityCompat.requestPermissions(this, STORAGE, 1);
                return;
            }
        }
        openHome();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens home for any result, granted or denied; the request code is not checked.
        openHome();
    }

    private void openHome() {
        startActivity(new Intent(this, MainActivity.class));
        String url = getIntent().getStringExtra("NotiUrl");
        if (url != null && !url.isEmpty()) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Finishing removes the splash from the back stack, so back from home does not return
        // here.
        finish();
    }
}
