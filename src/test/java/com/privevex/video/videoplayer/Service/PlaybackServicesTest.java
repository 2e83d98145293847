/*
 * Robolectric tests for the two playback services and the screens that start them. Helpers build
 * Bundles of VideoModel items, mark one service as running in the ActivityManager shadow, list the
 * views added to the WindowManager, and pop the next started service intent. Each test drives a
 * service through ServiceController. It then feeds the intent an activity sent back into the same
 * instance as a later start command. running() must come before the code that checks whether a
 * service is running.
 */
package com.privevex.video.videoplayer.Service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.privevex.video.videoplayer.Activity.*;
import com.privevex.video.videoplayer.R;

import java.util.*;

import display.DisplayUtils;
import model.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServicesTest {
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Each URI serves as both videoId and videoUri. The key "videoModel" stores only the first
     * item, and any other key stores the whole ArrayList, so "videoModel" with no URIs throws
     * IndexOutOfBoundsException.
     */
    Bundle bundle(String key, String... uris) {
        ArrayList<VideoModel> list = new ArrayList<>();
        for (String uri : uris) {
            VideoModel video = new VideoModel();
            video.videoId = video.videoUri = uri;
            list.add(video);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, key.equals("videoModel") ? list.get(0) : list);
        return bundle;
    }

    /**
     * This replaces the shadow's service list with exactly this one entry, so a later call drops
     * the previous service.
     */
    void running(Class<?> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /**
     * These are the views added through the WindowManager, which is how the popup's overlay window
     * shows up.
     */
    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * This pops the next service intent the application started, or gives null if none is queued.
     */
    Intent next() {
        return shadowOf((Application) app).getNextStartedService();
    }

    /** Each button asks for the overlay permission; granted, the popup starts, else the dialog shows. */
    @Test
    public void buttonsAskForOverlayThenPlayOrExplain() {
        Activity player = Robolectric.buildActivity(Video_Player_Activity.class, new Intent().putExtra("Bundle", bundle("videos", "file:///a.mp4"))).setup().get();
        ShadowActivity shadow = shadowOf(player);
        // With overlays reported as not allowed, each button must ask for the permission first.
        ShadowSettings.setCanDrawOverlays(false);
        player.findViewById(R.id.ivMusicPlay).performClick();
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", asked.intent.getAction());
        // The music button asks with request code 1235, and the background-play button with 1234,
        // as checked below.
        assertEquals(1235, asked.requestCode);
        // Result code 0 is Activity.RESULT_CANCELED. With overlays still not allowed, the activity
        // shows the explanatory dialog.
        shadow.receiveResult(asked.intent, 0, null);
        assertEquals("Need Permissions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        player.findViewById(R.id.ivPlayBackground).performClick();
        asked = shadow.getNextStartedActivityForResult();
        assertEquals(1234, asked.requestCode);
        // The permission is granted before the RESULT_OK (-1) answer arrives, so the activity's
        // check passes and it starts the popup service with the current video.
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(asked.intent, -1, null);
        assertEquals("file:///a.mp4", ((VideoModel) next().getBundleExtra("Bundle").getSerializable("videoModel")).videoUri);
    }

    /** The popup plays over other apps; a list tap while it runs plays there; its close control stops it. */
    @Test
    public void popupPlaysOverAppsAndTakesTappedVideo() {
        // startCommand(0, 1) delivers this intent with flags 0 and start id 1: one video, and a
        // start position of 5000 ms.
        ServiceController<Service_Background> controller = Robolectric.buildService(Service_Background.class,
                new Intent().putExtra("Bundle", bundle("videoModel", "file:///a.mp4")).putExtra("currentPosition", 5000L)).create().startCommand(0, 1);
        Service_Background popup = controller.get();
        View shown = popup.popupView;
        assertEquals(Collections.singletonList(shown), windows());
        // Running the queued main-thread work lets the popup lay out, so its width and height are
        // set.
        shadowOf(Looper.getMainLooper()).idle();
        // Width and height are cast to float so they print in the same form as the dpToPx values.
        // 240 by 135 dp is a 16:9 box.
        assertEquals(DisplayUtils.dpToPx(app, 240) + "x" + DisplayUtils.dpToPx(app, 135), (float) shown.getWidth() + "x" + (float) shown.getHeight());
        assertEquals(5000, popup.player.getCurrentPosition());

        // Marking the popup service as running makes the list screen send the tapped video to it
        // instead of opening the player.
        running(Service_Background.class);
        Activity_VideoList list = Robolectric.buildActivity(Activity_VideoList.class, new Intent().putExtra("FolderPath", "/v/")).setup().get();
        list.onItemClick(null, (VideoModel) bundle("videoModel", "file:///b.mp4").getSerializable("videoModel"), 0);
        // The tap already removes the old popup window before the service restarts.
        assertFalse(windows().contains(shown));
        // The intent the list screen started goes to the same service instance as start id 2.
        controller.withIntent(next()).startCommand(0, 2);
        assertEquals("file:///b.mp4", popup.player.getCurrentMediaItem().playbackProperties.uri.toString());
        // No activity was started, so the video plays only in the popup.
        assertNull(shadowOf(list).getNextStartedActivity());

        // The second start replaces popupView, so the current one is read again.
        shown = popup.popupView;
        shown.findViewById(R.id.ivClosePopup).performClick();
        assertTrue(shadowOf(popup).isStoppedBySelf());
        // destroy() runs onDestroy, which removes the window. stopSelf alone only marks the
        // service as stopped.
        controller.destroy();
        assertFalse(windows().contains(shown));
    }

    /** Music playback runs the list in the foreground from the given video; opening the player stops it. */
    @Test
    public void backgroundPlaysListUntilPlayerOpens() {
        // The START_FOREGROUND action carries a two-video list under "videoList" and a start
        // position of 3000 ms.
        ServiceController<Video_PlayBg> controller = Robolectric.buildService(Video_PlayBg.class, new Intent("START_FOREGROUND")
                .putExtra("Bundle", bundle("videoList", "file:///a.mp4", "file:///b.mp4")).putExtra("currentPosition", 3000L)).create().startCommand(0, 1);
        ShadowService shadow = shadowOf(controller.get());
        assertNotNull(shadow.getLastForegroundNotification());
        assertEquals(3000, controller.get().player.getCurrentPosition());
        // A next window index of 1 means both videos are queued and playback starts at the first
        // one.
        assertEquals(1, controller.get().player.getNextWindowIndex());

        running(Video_PlayBg.class);
        Object player = Robolectric.buildActivity(Video_Player_Activity.class, new Intent().putExtra("Bundle", bundle("videos", "file:///a.mp4"))).setup().get();
        // Opening the player stores the activity in the service's static context field.
        assertSame(player, Video_PlayBg.context);
        // The intent the player sent to the running service, delivered as start id 2, makes it
        // leave the foreground and stop itself.
        controller.withIntent(next()).startCommand(0, 2);
        assertTrue(shadow.isForegroundStopped() && shadow.isStoppedBySelf());
    }

    /** Only a service the system lists as running counts. */
    @Test
    public void tellsRunningService() {
        // A fresh environment lists no running services.
        assertFalse(AppUtils.isServiceRunning(app, Service_Background.class));
        running(Service_Background.class);
        assertTrue(AppUtils.isServiceRunning(app, Service_Background.class));
        // Matching is by class: a listed Service_Background does not count for Video_PlayBg.
        assertFalse(AppUtils.isServiceRunning(app, Video_PlayBg.class));
    }
}
