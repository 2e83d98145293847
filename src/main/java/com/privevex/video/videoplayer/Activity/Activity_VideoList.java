/*
 * Lists the videos of the folder named by the FolderPath and FolderName intent extras. The list is
 * loaded by LoadVideosTask using the sort and order stored in PrefsUtils. A tap on a video
 * restarts a running Service_Background with that video. If the service is not running, the tap
 * prepares the player intent and shows an interstitial, and OpenPlayerListener receives this
 * activity. A long press opens an options dialog. refreshHistory reloads the list after a delay.
 */
package com.privevex.video.videoplayer.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.privevex.video.videoplayer.R;
import com.privevex.video.videoplayer.Service.Service_Background;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import ads.AdManager;

import videolist.BackClickListener;
import videolist.LoadVideosTask;
import videolist.OpenPlayerListener;

import adapter.VideoAdapter;

import dialog.VideoOptionsDialog;

import listener.HistoryView;
import listener.HistoryItemListener;

import model.VideoModel;
import prefs.PrefsUtils;
import utils.AppUtils;

public class Activity_VideoList extends AppCompatActivity implements HistoryItemListener, HistoryView, View.OnClickListener {

    public String folderPath;
    public String folderName;
    public TextView folderNameView;
    public Context context;
    public VideoAdapter adapter;
    public RecyclerView videoRecyclerView;
    public Intent intent;
    public Service_Background backgroundService;
    public ArrayList<VideoModel> videos = new ArrayList<>();
    public ImageView backButton;

    @Override
    public void onItemClick(ArrayList<VideoModel> arrayList, VideoModel videoModel, int position) {
        // The running check uses the singleton's class, so any running Service_Background instance
        // selects the first branch.
        backgroundService = Service_Background.getInstance(context);
        if (AppUtils.isServiceRunning(context, backgroundService.getClass())) {
            // The singleton is torn down before startService is called again. That call delivers
            // the newly clicked video.
            backgroundService.onDestroy();
            Intent serviceIntent = new Intent(context, backgroundService.getClass());
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoModel", videoModel);
            serviceIntent.putExtra("Bundle", bundle);
            // Zero makes the background playback start from the beginning of the clicked video.
            serviceIntent.putExtra("currentPosition", 0);
            context.startService(serviceIntent);
        } else {
            // The player intent goes into a field instead of being started here. Starting it is
            // left to the interstitial callback built on this activity.
            intent = new Intent(context, Video_Player_Activity.class);
            Bundle bundle = new Bundle();
            // The whole list is passed with the tapped index, so the player knows which video to
            // begin with and what follows it.
            bundle.putSerializable("videos", arrayList);
            intent.putExtra("Bundle", bundle);
            intent.putExtra("position", position);
            AdManager.getInstance(context).showInterstitial(context, new OpenPlayerListener(this));
        }
    }

    @Override
    public void onItemLongClick(ArrayList<VideoModel> arrayList, VideoModel videoModel, int position) {
        new VideoOptionsDialog(context, R.style.AppBottomSheetDialogTheme, videoModel, this).show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with RESULT_OK redraws the rows. It reuses the current list rather
        // than reloading it.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(new BackClickListener(this));

        folderNameView = (TextView) findViewById(R.id.tvFolderName);
        videoRecyclerView = (RecyclerView) findViewById(R.id.rcvVideos);
        context = this;

        AdManager.getInstance(this).loadNativeAd((ViewGroup) findViewById(R.id.native_container), AdManager.nativeAdType, "");
        AdManager.getInstance(this).loadNativeBanner((ViewGroup) findViewById(R.id.native_container1), AdManager.nativeBannerType, "");

        // A missing or empty path shows a toast and finishes the activity. The return keeps the
        // rest of the setup from running without a folder.
        folderPath = this.getIntent().hasExtra("FolderPath") ? this.getIntent().getStringExtra("FolderPath") : "";
        if (folderPath == null || folderPath.isEmpty()) {
            Toast.makeText(context, "Failed to get Videos", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        folderName = this.getIntent().hasExtra("FolderName") ? this.getIntent().getStringExtra("FolderName") : "Video Folder";

        // The comparison ignores case but needs the trailing slash. For example,
        // "/storage/emulated/0/" shows "Internal Memory", while "/storage/emulated/0" shows the
        // folder name.
        folderNameView.setText(folderPath.equalsIgnoreCase("/storage/emulated/0/") ? "Internal Memory" : folderName);
        String sortBy = PrefsUtils.getInstance(context).getSortBy();
        String orderBy = PrefsUtils.getInstance(context).getOrderBy();
        // Sort and order are read fresh from preferences on every load, so changed settings apply
        // to the next load.
        new LoadVideosTask(this, sortBy, orderBy).execute(new Void[0]);
    }

    @Override
    public void refreshHistory() {
        // The Handler is bound to the calling thread's looper. It runs the reload 5000 ms later,
        // and each call schedules its own separate load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String sortBy = PrefsUtils.getInstance(context).getSortBy();
                String orderBy = PrefsUtils.getInstance(context).getOrderBy();
                new LoadVideosTask(Activity_VideoList.this, sortBy, orderBy).execute(new Void[0]);
            }
        }, 5000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK on back navigation, whether or not anything changed.
        setResult(RESULT_OK);
        this.finish();

    }
}
