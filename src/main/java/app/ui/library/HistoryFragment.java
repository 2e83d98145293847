/*
 * Runs the history strip beside a one-tab pager of video folders. onAttach stores the context and
 * opens HistoryDatabase; onViewCreated binds views, wires the back and delete buttons, sets up the
 * tab and HistoryPagerAdapter, requests two native ads and finally calls loadHistory. loadHistory
 * turns History rows into VideoModel items shown newest-first in a horizontal list and hides the
 * strip when none remain. A tap either restarts the background service with that video or, after
 * an interstitial, opens the player with request code 1001, whose OK result reloads the list.
 */
package app.ui.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privevex.video.videoplayer.Activity.Video_Player_Activity;
import com.privevex.video.videoplayer.R;
import com.privevex.video.videoplayer.Service.Service_Background;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import adapter.HistoryAdapter;
import ads.AdManager;
import database.HistoryDatabase;
import listener.HistoryItemListener;
import listener.HistoryView;
import model.VideoModel;
import utils.AppUtils;

public class HistoryFragment extends Fragment implements View.OnClickListener, HistoryView {

    public Context context;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public HistoryPagerAdapter pagerAdapter;
    /**
     * Created in onAttach; loadHistory and the delete handler both query it, so neither may run
     * before the fragment is attached.
     */
    public HistoryDatabase historyDatabase;
    public RecyclerView historyRecyclerView;
    public HistoryAdapter historyAdapter;
    /**
     * Wraps the history strip; hidden when no history rows survive loading or after a delete.
     */
    public LinearLayout historyLayout;
    public ImageView deleteHistoryButton;
    /**
     * Reassigned on every item tap from Service_Background.getInstance before the running-service
     * check.
     */
    public Service_Background serviceBackground;
    public ImageView backButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_video, viewGroup, false);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Opened here rather than in onViewCreated because loadHistory runs at the end of
        // onViewCreated and needs it.
        this.historyDatabase = new HistoryDatabase(context);
    }

    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        this.tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        this.viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        this.historyRecyclerView = (RecyclerView) view.findViewById(R.id.rcvHistory);
        this.historyLayout = (LinearLayout) view.findViewById(R.id.llHistory);
        
        this.backButton = (ImageView) view.findViewById(R.id.ivBack);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivDeleteHistory);
        this.deleteHistoryButton = imageView;
        // Delete clicks come back to this fragment's onClick; back clicks finish the host
        // activity.
        imageView.setOnClickListener(this);
        this.backButton.setOnClickListener(new BackClickListener(this));

        TabLayout tabLayout = this.tabLayout;
        TabLayout.Tab newTab = tabLayout.newTab();
        newTab.setText("Video");
        // The third argument selects the new tab only when the layout had none. setupWithViewPager
        // below rebuilds the tabs from the pager adapter, whose single page title is also Video.
        tabLayout.addTab(newTab, 0, tabLayout.getTabCount() == 0);

        HistoryPagerAdapter historyPagerAdapter = new HistoryPagerAdapter(this.context, getChildFragmentManager(), this);
        this.pagerAdapter = historyPagerAdapter;
        this.viewPager.setAdapter(historyPagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Swipes update the tab strip through this listener, while the tab listener below moves
        // the pager when a tab is picked.
        this.viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.viewPager.setCurrentItem(0);
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                HistoryFragment.this.viewPager.setCurrentItem(tab.getPosition());
            }
        });


        // Two native ad slots: the first container shows NATIVE_AD_ID, the second only loads
        // NATIVE_AD_ID_2.
        AdManager.getInstance(getActivity()).showNativeAd((ViewGroup) view.findViewById(R.id.native_container), AdManager.NATIVE_AD_ID, "");
        AdManager.getInstance(getActivity()).loadNativeAd((ViewGroup) view.findViewById(R.id.native_container1), AdManager.NATIVE_AD_ID_2, "");
        // Called last, after historyLayout and historyRecyclerView are bound, since loadHistory
        // writes to both of them.
        loadHistory();

    }

    /**
     * Rebuilds the list from the database on every call and installs a new adapter, which is why
     * refreshHistory and onActivityResult simply call it again.
     */
    public final void loadHistory() {

        HistoryDatabase historyDatabase = this.historyDatabase;
        
        ArrayList<VideoModel> dataList = new ArrayList<VideoModel>();
        Cursor cursor = historyDatabase.getReadableDatabase().rawQuery("select * from History", null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            VideoModel videoItem = new VideoModel();

            videoItem.videoId = cursor.getString(cursor.getColumnIndex("strVideoId"));
            videoItem.folderName = cursor.getString(cursor.getColumnIndex("strFolderName"));
            videoItem.thumbPath = cursor.getString(cursor.getColumnIndex("strTumbPath"));
            videoItem.displayName = cursor.getString(cursor.getColumnIndex("strDisplayName"));
            videoItem.size = cursor.getString(cursor.getColumnIndex("strSize"));
            videoItem.duration = cursor.getString(cursor.getColumnIndex("strDuration"));
            videoItem.dateModification = cursor.getString(cursor.getColumnIndex("strDateModification"));
            videoItem.title = cursor.getString(cursor.getColumnIndex("strTitle"));
            videoItem.videoUri = cursor.getString(cursor.getColumnIndex("strVideoUri"));
            videoItem.resolution = cursor.getString(cursor.getColumnIndex("strResolution"));
            // Orientation is stored as text; a null or non-numeric value makes parseInt throw and
            // stops the whole load.
            videoItem.orientation = Integer.parseInt(cursor.getString(cursor.getColumnIndex("strOrientation")));
            // A row whose thumbnail file is gone is skipped. A null thumbPath throws instead.
            if (new File(videoItem.thumbPath).exists()) {
                dataList.add(videoItem);
            }
            cursor.moveToNext();
        }
        cursor.close();

        // Reversing the read order shows the last rows read first, so rows A, B, C appear as C, B,
        // A.
        Collections.reverse(dataList);
        // When the table is empty or every thumbnail is missing the strip is hidden; any earlier
        // adapter is left attached.
        if (dataList.size() <= 0) {
            this.historyLayout.setVisibility(View.GONE);
        } else {
            this.historyLayout.setVisibility(View.VISIBLE);
            this.historyAdapter = new HistoryAdapter(this.context, dataList, new HistoryItemListener() {
                @Override
                public void onItemClick(ArrayList<VideoModel> arrayList, VideoModel item, int position) {
                    HistoryFragment historyFragment = HistoryFragment.this;
                    Service_Background serviceBackground = Service_Background.getInstance(historyFragment.context);
                    historyFragment.serviceBackground = serviceBackground;
                    // If background playback is running, the existing service's onDestroy is
                    // called directly and a fresh startService carries this video with
                    // currentPosition 0; the player activity is not opened.
                    if (AppUtils.isServiceRunning(historyFragment.context, serviceBackground.getClass())) {
                        historyFragment.serviceBackground.onDestroy();
                        Intent intent = new Intent(historyFragment.context, historyFragment.serviceBackground.getClass());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("videoModel", item);
                        intent.putExtra("Bundle", bundle);
                        intent.putExtra("currentPosition", 0);
                        historyFragment.context.startService(intent);
                        return;
                    }
                    Intent intent = new Intent(historyFragment.context, Video_Player_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videos", arrayList);
                    intent.putExtra("Bundle", bundle);
                    intent.putExtra("position", position);
                    // The player opens only from the interstitial's completion callback, which
                    // calls startActivityForResult with 1001, the code onActivityResult waits for.
                    AdManager.getInstance(historyFragment.context).showInterstitial(historyFragment.context, new IntentLaunchCallback(historyFragment, intent));

                }

                @Override
                public void onItemLongClick(ArrayList<VideoModel> arrayList, VideoModel item, int position) {

                }
            });

            // Horizontal single-row strip of history items.
            this.historyRecyclerView.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
            this.historyRecyclerView.setAdapter(this.historyAdapter);
        }
    }

    @Override
    public void onClick(View view) {

        // Only the delete button is handled: it clears the History table, then slides the strip up
        // and hides it.
        if (view.getId() == R.id.ivDeleteHistory) {

            SQLiteDatabase database = this.historyDatabase.getReadableDatabase();
            try {
                database.execSQL("delete from History");
            } catch (Exception e) {
                new RuntimeException("Delete record Exception", e);
            }

            Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_top_up);
            loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Visibility changes only at the end, so the strip stays visible while it
                    // slides.
                    historyLayout.setVisibility(View.GONE);
                }
            });
            historyLayout.startAnimation(loadAnimation);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        
        // The list reloads only when the player started with request code 1001 returns OK.
        if (requestCode != 1001 || resultCode != Activity.RESULT_OK) {
            return;
        }
        loadHistory();
        
    }

    /**
     * HistoryView callback; rebuilds the strip from the database via loadHistory.
     */
    @Override
    public void refreshHistory() {
        loadHistory();
    }

    /**
     * Installs a fresh pager adapter so its page is built again through getItem, then moves back
     * to the tab index that was selected.
     */
    public void refreshPager() {
        int selectedTabPosition = this.tabLayout.getSelectedTabPosition();
        this.pagerAdapter = new HistoryPagerAdapter(this.context, getChildFragmentManager(), this);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(selectedTabPosition);
    }
}
