/*
 * Tests the folder video list, and how the home screen reacts on return from it, using
 * LibraryTest's fake MediaStore and helpers. The list screen is opened with FolderPath and
 * FolderName extras. The tests check its sorted query and rows, and that a tapped row opens the
 * player with request code 1001. They also check that the More menu deletes a video and that a
 * missing path closes the screen with a toast.
 */
package com.privevex.video.videoplayer.Activity;

import static app.ui.library.LibraryTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.privevex.video.videoplayer.R;
import com.privevex.video.videoplayer.SplashExit.activity.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

import app.ui.library.*;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance per test, so each test gets a fresh provider with the three
     * videos.
     */
    LibraryTest.Media media = LibraryTest.setUp();

    Activity_VideoList list(String path) {
        Intent i = new Intent(ctx, Activity_VideoList.class);
        // With a null path no extras are set; the last test relies on this.
        if (path != null) i.putExtra("FolderPath", path).putExtra("FolderName", "0");
        Activity_VideoList a = Robolectric.buildActivity(Activity_VideoList.class, i).setup().get();
        // Lays the list out so its rows exist for clicks and text checks.
        texts(a.videoRecyclerView);
        return a;
    }

    @Test
    public void startShowsHistoryReloadedOnReturnAndConfigChange() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.start).performClick();
        ActivityController<Activity_Main_Video> c = Robolectric.buildActivity(Activity_Main_Video.class, shadowOf(main).getNextStartedActivity()).setup();
        HistoryFragment h = c.get().videoFragment;
        assertEquals(R.id.flFragmentVideo, ((View) h.getView().getParent()).getId());
        assertEquals(View.GONE, h.historyLayout.getVisibility());
        FolderFragment f = (FolderFragment) h.pagerAdapter.primaryFragment;
        texts(f.recyclerView);
        f.recyclerView.getChildAt(0).performClick();
        LibraryTest.played("1", false);
        Object pager = h.pagerAdapter;
        // Sends RESULT_OK (-1) back to the home activity, which must then show the history section
        // and build a new pager adapter.
        shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivity(), -1, null);
        assertEquals(View.VISIBLE, h.historyLayout.getVisibility());
        assertNotSame(pager, h.pagerAdapter);
        LibraryTest.played("2", false);
        Configuration config = new Configuration(ctx.getResources().getConfiguration());
        // 2 is landscape; the configuration change must reload history, which now has two rows.
        config.orientation = 2;
        c.configurationChange(config);
        assertEquals(2, h.historyAdapter.getItemCount());
    }

    @Test
    public void listsVideosSortedOpensPlayerBackIsOk() {
        ctx.getSharedPreferences("VideoPlayerPrefs", 0).edit().putString("SORT_BY", "title").putString("ORDER_BY", "ASC").commit();
        // Only c.mp4 lies directly in the root. The fake returns all three rows, and the app's
        // parent check drops the two in Movies.
        Activity_VideoList a = list("/storage/emulated/0/");
        // The path /storage/emulated/0/ is titled Internal Memory instead of the passed name 0.
        assertEquals("Internal Memory", a.folderNameView.getText());
        assertEquals("title ASC", media.sort);
        // 65000 ms is shown as 01:05 and 2000 bytes as 2.00 kB.
        assertEquals("c.mp4|01:05|2.00 kB|More|", texts(a.videoRecyclerView));
        a.videoRecyclerView.getChildAt(0).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("1001 .Activity.Video_Player_Activity 0", r.requestCode + " " + r.intent.getComponent().getShortClassName() + " " + r.intent.getIntExtra("position", -1));
        a.backButton.performClick();
        assertEquals(-1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void moreDeleteRefreshesList() {
        Activity_VideoList a = list("/storage/emulated/0/Movies/");
        // Row 1 is b.mp4, second in the fake's insertion order within Movies.
        a.videoRecyclerView.getChildAt(1).findViewById(R.id.ivMore).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("b.mp4", ((TextView) d.findViewById(R.id.tvOptionTitle)).getText());
        d.findViewById(R.id.tvDelete).performClick();
        // Gives time for the delete and the reload it triggers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("a.mp4|01:05|2.00 kB|More|", texts(a.videoRecyclerView));
    }

    @Test
    public void missingFolderPathToastsAndCloses() {
        assertTrue(list(null).isFinishing());
        assertEquals("Failed to get Videos", ShadowToast.getTextOfLatestToast());
    }
}
