/*
 * Hosts a single HistoryFragment in the flFragmentVideo frame, which is added once during creation
 * under a fixed tag. Two later events reuse that same fragment instance. A result for request 8888
 * first requests an ad and then reloads the fragment. A configuration change reloads it with no
 * ad. A reload always calls refreshPager and then loadHistory.
 */
package com.privevex.video.videoplayer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privevex.video.videoplayer.R;

import ads.AdManager;

import androidx.fragment.app.FragmentTransaction;

import app.ui.library.HistoryFragment;

public class Activity_Main_Video extends Activity_Base {

    /**
     * Created once with the activity. Both the replace transaction and later reloads use this same
     * instance.
     */
    public HistoryFragment videoFragment = new HistoryFragment();
    /**
     * Assigned in onCreate, so the null checks in the callbacks below skip the reload if they run
     * before the view exists.
     */
    public FrameLayout container;
    public LinearLayout mainLayout;
    public Activity activity;
    public String fragmentTag = "fragmentVideo";
    public FragmentTransaction transaction;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes only reach the superclass handler.
        if (requestCode == 8888) {
            if (container != null) {
                if (videoFragment != null) {
                    // The close listener is empty and the reload calls follow directly. The
                    // fragment therefore refreshes as soon as the ad is requested, without waiting
                    // for the ad to close.
                    AdManager.getInstance(activity).showAd((Activity) activity, new AdManager.AdCloseListener() {
                        @Override
                        public void onAdClosed() {

                        }
                    }, 0, "Facebookaudiencenetwork");
                    videoFragment.refreshPager();
                    videoFragment.loadHistory();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reloading here lets the fragment rebuild its pager for the new configuration.
        if (container != null) {
            if (videoFragment != null) {
                videoFragment.refreshPager();
                videoFragment.loadHistory();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_main);

        container = (FrameLayout) findViewById(R.id.flFragmentVideo);
        ImageView ivBackground = (ImageView) findViewById(R.id.ivBackground);
        mainLayout = (LinearLayout) findViewById(R.id.llMainLayout);

        activity = this;

        transaction = getSupportFragmentManager().beginTransaction();
        // A replace transaction needs a real container id. Failing here stops the commit from
        // being attempted against an invalid view.
        if (container.getId() == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        // Replacing instead of adding means that a fragment already in this container is swapped
        // out. The tag lets the fragment manager find it later.
        transaction.replace(container.getId(), videoFragment, fragmentTag);
        transaction.commit();
        container.setVisibility(View.VISIBLE);
        // Both dimensions match the parent, so the main layout fills whatever contains it.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(layoutParams);
    }
}
