/*
 * Home screen of the SplashExit flow. onCreate requests an ad load and a native ad through the
 * AdManager singleton. When online, it fills a custom ad panel from a randomly picked native ad
 * item; otherwise it shows the banner layout. Buttons start the video player with an interstitial,
 * and open the store, share, rate, privacy and game pages. Back goes to BackActivity with an
 * interstitial when ads or a network are available; otherwise it takes two presses within two
 * seconds to close the app.
 */
package com.privevex.video.videoplayer.SplashExit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import network.NetworkUtils;

import listeners.NativeClickListener;
import listeners.StartAdListener;

import com.privevex.video.videoplayer.Activity.Activity_Main_Video;
import com.privevex.video.videoplayer.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import ads.AdItem;
import ads.AdManager;
import ads.AppUtils;

public class MainActivity extends AppCompatActivity {

    public static final int initialIndex = 0;
    public Activity activity;
    public ImageView adIcon;
    public TextView adDescription;
    public RatingBar adRatingBar;
    public TextView adCallToAction;
    public LinearLayout adLayout;
    public LinearLayout bannerLayout;
    /**
     * Set by the first back press taken through the two-press path and cleared 2000 ms later by a
     * posted Runnable; a second press while it is true closes the app.
     */
    public boolean backPressedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        // The callback does nothing, so nothing on this screen waits for the load to finish.
        AdManager.getInstance(this).loadAd(activity, new AdManager.AdCallback() {
            @Override
            public void onAdComplete() {

            }
        }, 0, "Facebookaudiencenetwork");
        AdManager.getInstance(this).showNativeAd((ViewGroup) findViewById(R.id.native_container), "", AdManager.MAIN_PLACEMENT);
        adLayout = findViewById(R.id.llAd);
        bannerLayout = findViewById(R.id.banner_layout);
        // The panel and the banner are switched so that exactly one is visible in each outcome:
        // online with items, online with none, or offline.
        if (NetworkUtils.isOnline(activity)) {
            bannerLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);
            adIcon = findViewById(R.id.ad_app_icon);
            adRatingBar = findViewById(R.id.ad_stars);
            adCallToAction = findViewById(R.id.ad_call_to_install);
            adDescription = findViewById(R.id.adDescription);
            // The cast requires getNativeAds to return an ArrayList; any other List type would
            // throw ClassCastException here.
            ArrayList<AdItem> list = (ArrayList<AdItem>) AdManager.getInstance(this).getNativeAds();
            if (list.isEmpty()) {
                adLayout.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.VISIBLE);
            } else {
                // The index runs from 0 to size - 1. The same index goes to the click listener, so
                // a tap acts on the item that is shown.
                int index = new Random().nextInt(list.size());
                // Any failure while binding is ignored, leaving the panel visible with whatever
                // was set before the failure.
                try {
                    Glide.with(this).load(list.get(index).imageUrl).into(adIcon);
                    adDescription.setText(list.get(index).title);
                    // The rating is fixed at 4 stars whatever the item.
                    adRatingBar.setRating(4);
                    adCallToAction.setOnClickListener(new NativeClickListener(this, list, index));
                } catch (Exception e) {

                }
            }
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video screen is started first and the interstitial requested afterwards,
                // with StartAdListener receiving this activity.
                startActivity(new Intent(MainActivity.this.getApplicationContext(), Activity_Main_Video.class));
                AdManager.getInstance(activity).showInterstitial(activity, new StartAdListener(MainActivity.this));
            }
        });

        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isOnline(activity)) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio");
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(myAppLinkToMarket);
                    } catch (Exception e) {
                        Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission the tap does nothing; no permission is requested
                // here.
                if (AppUtils.hasStoragePermission(activity)) {
                    Bitmap newbitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.banner);
                    // Written to the external cache directory on each share; FileOutputStream
                    // truncates any earlier file with the same name.
                    File file = new File(activity.getExternalCacheDir()
                            + "/" + "banner" + ".jpg");
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        newbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        String text = "https://play.google.com/store/apps/details?id=com.privevex.video.videoplayer&hl=en";
                        Uri imageUri;
                        // From API 23 the file is shared through a FileProvider whose authority
                        // must equal the package name plus ".provider"; older versions pass a file
                        // URI directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                        } else {
                            imageUri = Uri.fromFile(file);
                        }
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        activity.startActivity(Intent.createChooser(intent, "Share Image using"));

                    } catch (Exception e) {
                        // Any write, compress or FileProvider failure ends here, and the chooser
                        // is not opened.
                        Toast.makeText(activity, "Unable to share", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.rateApp(activity, getPackageName());
            }
        });

        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isOnline(activity)) {
                    Intent myIntent = new Intent(activity, WebActivity.class);
                    activity.startActivity(myIntent);
                } else {
                    Toast.makeText(activity, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.gameQureka).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = activity;
                //Create an Intent with action as ACTION_VIEW
                String url = "https://250.win.qureka.com";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Open the page as a Chrome custom tab
                Bundle extras = new Bundle();
                // A SESSION extra, even with a null binder, marks this ACTION_VIEW intent as a
                // Custom Tabs request, and setPackage limits it to Chrome.
                extras.putBinder("android.support.customtabs.extra.SESSION", null);
                intent.putExtras(extras);
                intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", ContextCompat.getColor(context, R.color.colorPrimary));
                intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                String packageName = "com.android.chrome";
                intent.setPackage(packageName);
                intent.setData(Uri.parse(url));
                //Start the activity
                context.startActivity(intent, null);

            }
        });
        // Builds the same Custom Tabs intent as the previous button, for a different URL.
        findViewById(R.id.gameGameZop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = activity;
                //Create an Intent with action as ACTION_VIEW
                String url = "https://www.gamezop.com/?id=YOUR_GAMEZOP_PARTNER_ID";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Bundle extras = new Bundle();
                extras.putBinder("android.support.customtabs.extra.SESSION", null);
                intent.putExtras(extras);
                intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", ContextCompat.getColor(context, R.color.colorPrimary));
                intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                String packageName = "com.android.chrome";
                intent.setPackage(packageName);
                intent.setData(Uri.parse(url));
                //Start the activity
                context.startActivity(intent, null);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // An ad list with entries, or a live connection, sends the user to BackActivity; the
        // two-press exit applies only when both are absent.
        if (AdManager.getInstance(this).getAdList().size() != 0 || NetworkUtils.isOnline(this)) {
            startActivity(new Intent(MainActivity.this, BackActivity.class));
            // This activity is finished right after the interstitial request, so it leaves the
            // back stack behind BackActivity.
            AdManager.getInstance(activity).showInterstitial(activity, new AdManager.AdCallback() {
                @Override
                public void onAdComplete() {

                }
            });
            finish();
        } else {
            if (backPressedOnce) {
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity.
                finishAffinity();
                return;
            }
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // For example, a press at 0 ms sets the flag; another press before 2000 ms exits, and
            // one after that shows the message again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

}
