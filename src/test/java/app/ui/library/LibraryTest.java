/*
 * Tests the home screen's library under Robolectric. A fake MediaStore provider serves three
 * videos, and History rows are written straight through HistoryDatabase. Screens are checked by
 * flattening their visible texts. The cases cover the folder grid, the recently played list and
 * the clear and back buttons. setUp, texts and played are public static so other test classes
 * share this fixture.
 */
package app.ui.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privevex.video.videoplayer.Activity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.*;

import database.HistoryDatabase;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /** MediaStore: the folder query asks for _data, the list query for 8 columns from _id. */
    public static class Media extends ContentProvider {
        /**
         * Each row follows the list query's column order: _id, _data, display name, size,
         * duration, date modified, title, resolution.
         */
        public List<Object[]> rows = new ArrayList<>();
        public String sort;

        public Media add(long id, String path) {
            rows.add(new Object[]{id, path, new File(path).getName(), 2000, 65000, 0, "", ""});
            return this;
        }

        public boolean onCreate() { return true; }

        /**
         * Ignores the selection, so every folder gets all rows and the app's own parent-directory
         * check does the filtering. A one-column projection, the folder query, is answered with
         * the path alone.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String order) {
            sort = order;
            MatrixCursor c = new MatrixCursor(p);
            for (Object[] r : rows) c.addRow(p.length == 1 ? new Object[]{r[1]} : r);
            return c;
        }

        public int delete(Uri u, String s, String[] a) {
            // Removes the row whose id is the URI's last segment and reports one deleted row or
            // none.
            return rows.removeIf(r -> r[0].equals(ContentUris.parseId(u))) ? 1 : 0;
        }

        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Two videos in Movies/, one in the internal memory's root; AsyncTasks run at once. */
    @Before
    public void before() {
        setUp();
    }

    public static Media setUp() {
        // Each AsyncTask's work runs inline on the calling thread instead of on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Ids 1 to 3 are added as a, c, b. The fake applies no sort, so every query returns them
        // in that order.
        return Robolectric.setupContentProvider(Media.class, "media").add(1, "/storage/emulated/0/Movies/a.mp4")
                .add(2, "/storage/emulated/0/c.mp4").add(3, "/storage/emulated/0/Movies/b.mp4");
    }

    /** The texts under v; a RecyclerView is laid out first. */
    public static String texts(View v) {
        if (v instanceof RecyclerView) {
            // 1 << 30 is MeasureSpec.EXACTLY, so both specs mean exactly 1000 pixels. Laying out
            // makes the RecyclerView bind its rows before they are read.
            v.measure(1 << 30 | 1000, 1 << 30 | 1000);
            v.layout(0, 0, 1000, 1000);
        }
        // Depth first, each TextView adds its text and a bar, giving for example "Movies|2
        // Videos|".
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** A History row whose thumbnail file exists unless gone. */
    public static void played(String id, boolean gone) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File f = new File(ctx.getCacheDir(), id);
        if (!gone) f.createNewFile();
        // Duration 3000 ms is shown as 00:03; each display name is v plus the id.
        new HistoryDatabase(ctx).getWritableDatabase().execSQL("insert into History (strTumbPath, strDisplayName, strDuration,"
                + " strOrientation) values (?, ?, 3000, 0)", new Object[]{f.getPath(), "v" + id});
    }

    static HistoryFragment home() {
        return Robolectric.setupActivity(Activity_Main_Video.class).videoFragment;
    }

    @Test
    public void videoTabFolderGridOpensFolder() {
        RuntimeEnvironment.getApplication().getSharedPreferences("VideoPlayerPrefs", 0).edit().putInt("VIDEO_ITEM_SPAN_COUNT", 3).commit();
        HistoryFragment h = home();
        assertEquals("Video", h.tabLayout.getTabAt(0).getText());
        FolderFragment f = (FolderFragment) h.pagerAdapter.primaryFragment;
        assertEquals(3, f.layoutManager.getSpanCount());
        assertEquals(1, Robolectric.buildActivity(Activity_Main_Video.class).setup().recreate().get().getSupportFragmentManager().getFragments().size());
        // Movies holds a.mp4 and b.mp4. c.mp4 sits in the root, whose name is 0, the last segment
        // of /storage/emulated/0.
        assertEquals("Movies|2 Videos|0|1 Videos|", texts(f.recyclerView));
        f.recyclerView.getChildAt(0).performClick();
        IntentForResult r = shadowOf(h.getActivity()).getNextStartedActivityForResult();
        // Request code 8888, plus the path with its trailing slash and the folder name, are what
        // the list screen is opened with.
        assertEquals("8888 .Activity.Activity_VideoList /storage/emulated/0/Movies/ Movies", r.requestCode + " "
                + r.intent.getComponent().getShortClassName() + " " + r.intent.getStringExtra("FolderPath") + " " + r.intent.getStringExtra("FolderName"));
    }

    @Test
    public void recentlyPlayedNewestFirstSkipsGoneOpensPlayer() throws Exception {
        played("1", false);
        played("2", true);
        played("3", false);
        HistoryFragment h = home();
        // Only rows 3 and 1 appear: row 2's thumbnail file was never created, and the latest
        // insert comes first.
        assertEquals("v3|00:03|v1|00:03|", texts(h.historyRecyclerView));
        h.historyRecyclerView.getChildAt(1).performClick();
        IntentForResult r = shadowOf(h.getActivity()).getNextStartedActivityForResult();
        // Position 1 is the tapped row's index among the two shown videos, and both are passed in
        // the bundle.
        assertEquals(".Activity.Video_Player_Activity 1", r.intent.getComponent().getShortClassName() + " " + r.intent.getIntExtra("position", -1));
        assertEquals(2, ((List<?>) r.intent.getBundleExtra("Bundle").getSerializable("videos")).size());
        played("4", false);
        // -1 is RESULT_OK; the result makes the list reload, so row 4 now heads it.
        shadowOf(h.getActivity()).receiveResult(r.intent, -1, null);
        assertEquals("v4|00:03|v3|00:03|v1|00:03|", texts(h.historyRecyclerView));
    }

    @Test
    public void clearHidesHistoryBackCloses() throws Exception {
        played("1", false);
        HistoryFragment h = home();
        h.deleteHistoryButton.performClick();
        // Advances the main looper so any posted or delayed work from the clear has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, h.historyLayout.getVisibility());
        assertEquals(0, DatabaseUtils.queryNumEntries(h.historyDatabase.getReadableDatabase(), "History"));
        h.backButton.performClick();
        assertTrue(h.getActivity().isFinishing());
    }
}
