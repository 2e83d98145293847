/*
 * Exit screen reached from MainActivity's back press. onCreate shows a native ad and a grid of ad
 * items taken from the AdManager singleton, with taps on the grid handled by AppClickListener over
 * the same list. Pressing back here opens a dialog with five rating faces, a Yes button and a No
 * button. Yes moves to ThankyouActivity and may show an interstitial; No opens MainActivity. The
 * interstitial choice reads and updates static fields and preferences held on AdManager, so its
 * counters are shared with other code that uses them.
 */
package com.privevex.video.videoplayer.SplashExit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import helpers.RatingImageLoader;

import listeners.AppClickListener;
import listeners.ShowAppsTask;

import adapters.AppGridAdapter;

import com.privevex.video.videoplayer.R;

import java.util.ArrayList;
import java.util.List;

import ads.AdItem;
import ads.AdManager;

public class BackActivity extends Activity {

    public Activity activity;
    public GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = BackActivity.this;
        AdManager.getInstance(this).loadNativeAd((ViewGroup) findViewById(R.id.native_container), AdManager.BACK_PLACEMENT, "");
        gridView = findViewById(R.id.gvAppList);

        List<AdItem> list = AdManager.getInstance(activity).getAdList();
        // The adapter and the click listener share one list, so a grid position maps to the same
        // AdItem in both.
        final AppGridAdapter appsAdapter = new AppGridAdapter(activity, list);
        // onCreate already runs on the UI thread, so runOnUiThread executes the task at once
        // instead of queuing it.
        runOnUiThread(new ShowAppsTask(BackActivity.this, appsAdapter));
        gridView.setOnItemClickListener(new AppClickListener(activity, list));
    }

    @Override
    public void onBackPressed() {
        // A new dialog is built on each back press; a tap outside cancels it without running
        // either button.
        final Dialog dialog = new Dialog(BackActivity.this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.backdlg);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        final ImageView yes = dialog.findViewById(R.id.btn_yes);
        ImageView no = dialog.findViewById(R.id.btn_no);
        final ImageView smile1 = dialog.findViewById(R.id.smile_1);
        final ImageView smile2 = dialog.findViewById(R.id.smile_2);
        final ImageView smile3 = dialog.findViewById(R.id.smile_3);
        final ImageView smile4 = dialog.findViewById(R.id.smile_4);
        final ImageView smile5 = dialog.findViewById(R.id.smile_5);

        // Each face follows one pattern: the tapped face and the faces before it get their f
        // drawable, and the faces after it get their d drawable. Tapping face n therefore marks n
        // faces; for example, face 3 sets f1, f2 and f3 and then d4 and d5.
        smile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingImageLoader.load(BackActivity.this, R.drawable.f1, smile1);
                RatingImageLoader.load(BackActivity.this, R.drawable.d2, smile2);
                RatingImageLoader.load(BackActivity.this, R.drawable.d3, smile3);
                RatingImageLoader.load(BackActivity.this, R.drawable.d4, smile4);
                RatingImageLoader.load(BackActivity.this, R.drawable.d5, smile5);
            }
        });

        smile2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingImageLoader.load(BackActivity.this, R.drawable.f2, smile2);
                RatingImageLoader.load(BackActivity.this, R.drawable.f1, smile1);
                RatingImageLoader.load(BackActivity.this, R.drawable.d3, smile3);
                RatingImageLoader.load(BackActivity.this, R.drawable.d4, smile4);
                RatingImageLoader.load(BackActivity.this, R.drawable.d5, smile5);
            }
        });

        smile3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingImageLoader.load(BackActivity.this, R.drawable.f3, smile3);
                RatingImageLoader.load(BackActivity.this, R.drawable.f1, smile1);
                RatingImageLoader.load(BackActivity.this, R.drawable.f2, smile2);
                RatingImageLoader.load(BackActivity.this, R.drawable.d4, smile4);
                RatingImageLoader.load(BackActivity.this, R.drawable.d5, smile5);
                // Only the third face shows this message; faces one and two change the images and
                // nothing else.
                Toast.makeText(BackActivity.this, "Thank You For given Review..", Toast.LENGTH_LONG).show();
            }
        });

        smile4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingImageLoader.load(BackActivity.this, R.drawable.f4, smile4);
                RatingImageLoader.load(BackActivity.this, R.drawable.f1, smile1);
                RatingImageLoader.load(BackActivity.this, R.drawable.f2, smile2);
                RatingImageLoader.load(BackActivity.this, R.drawable.f3, smile3);
                smile5.setImageDrawable(getResources().getDrawable(R.drawable.d5));
                // The market scheme needs an installed store app; without one, startActivity
                // throws ActivityNotFoundException, and the catch shows a message instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Faces four and five both open this app's store page; they differ only in the drawables
        // they set.
        smile5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingImageLoader.load(BackActivity.this, R.drawable.f5, smile5);
                RatingImageLoader.load(BackActivity.this, R.drawable.f1, smile1);
                RatingImageLoader.load(BackActivity.this, R.drawable.f2, smile2);
                RatingImageLoader.load(BackActivity.this, R.drawable.f4, smile4);
                smile3.setImageDrawable(getResources().getDrawable(R.drawable.f3));

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        // "No" opens MainActivity without finishing this screen.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent intent = new Intent(BackActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ThankyouActivity is started before any interstitial is requested, and this
                // screen is not finished here.
                dialog.dismiss();
                Intent intent = new Intent(BackActivity.this, ThankyouActivity.class);
                startActivity(intent);
                AdManager adManager = AdManager.getInstance(BackActivity.this);
                // The callback does nothing; it is set so that the fallback branch below has a
                // callback to run and clear.
                AdManager.adCallback = new AdManager.AdCallback() {
                    @Override
                    public void onAdComplete() {

                    }

                };
                // Counted on each Yes tap, even when ads are off; interstitialShowCount below
                // counts only taps where adStatus is not 0.
                AdManager.interstitialClickCount++;
                // An adStatus of 0 shows no ad and clears the callback.
                if (AdManager.adStatus == 0) {
                    AdManager.adCallback = null;
                } else {
                    AdManager.interstitialShowCount++;
                    // howShowAd selects the ordering: 0 uses app_adPlatformSequence as is, and 1
                    // rotates through app_alernateAdShow. Any other value, or an empty string for
                    // the chosen mode, takes the fallback branch.
                    int howShowAd = AdManager.preferences.getInt("app_howShowAd", 0);
                    String adSequence = AdManager.preferences.getString("app_adPlatformSequence", "");
                    String alternateAds = AdManager.preferences.getString("app_alernateAdShow", "");
                    // A new list is built on each tap, so entries from an earlier tap do not carry
                    // over.
                    adManager.adPlatformList = new ArrayList<>();
                    if (howShowAd == 0 && !adSequence.isEmpty()) {
                        // Platforms in the configured fixed order
                        String[] platforms = adSequence.split(",");
                        for (int i = 0; i < platforms.length; i++) {
                            adManager.adPlatformList.add(platforms[i]);
                        }
                    } else if (howShowAd == 1 && !alternateAds.isEmpty()) {
                        // Rotate the first platform by show count, then append the rest of the sequence
                        String[] alternates = alternateAds.split(",");
                        // Picks alternates[showCount % length] by testing the remainders 0 through
                        // 10. For example, alternates "a,b" with a showCount of 3 gives 3 % 2 = 1,
                        // so "b" goes first.
                        for (int i = 0; i <= 10; i++) {
                            if (AdManager.interstitialShowCount % alternates.length == i) {
                                adManager.adPlatformList.add(alternates[i]);
                            }
                        }
                        // Appends, in order, each sequence entry that differs from the first
                        // platform, and appends nothing if no alternate was picked. Continuing the
                        // example with the sequence "a,b,c", the list becomes b, a, c. An empty
                        // sequence splits into one empty string, which is appended.
                        String[] platforms = adSequence.split(",");
                        for (int i = 0; i < platforms.length; i++) {
                            if (adManager.adPlatformList.size() != 0 && !adManager.adPlatformList.get(0).equals(platforms[i])) {
                                adManager.adPlatformList.add(platforms[i]);
                            }
                        }
                    } else {
                        // Runs the do-nothing callback once and clears it; the list stays empty,
                        // so no ad is shown.
                        AdManager.AdCallback callback = AdManager.adCallback;
                        if (callback != null) {
                            callback.onAdComplete();
                            AdManager.adCallback = null;
                        }
                    }
                    if (adManager.adPlatformList.size() != 0) {
                        // Only the first platform is requested here; the rest of the list stays on
                        // adManager.adPlatformList.
                        adManager.showInterstitialAd(adManager.adPlatformList.get(0), BackActivity.this);
                    }
                }
            }
        });

        dialog.show();
    }
}
