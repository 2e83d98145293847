/*
 * Drives the splash, home, exit, web and thank-you screens through their own buttons and back
 * presses. Each screen's target is read from the activities it starts. setUp resets the ad stub's
 * static state and puts the device online. next() runs due main-thread work, then pops the newest
 * started activity as a class name or data URI, giving null if nothing started. click() combines a
 * tap with next(), and home() builds MainActivity and drains what it starts while being set up. Ad
 * behaviour is controlled by filling the stub's adList and nativeAds, and by adStatus and its
 * preferences, before a screen is built.
 */
package com.privevex.video.videoplayer.SplashExit.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevex.video.videoplayer.Activity.Activity_Main_Video;
import com.privevex.video.videoplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import ads.AdItem;
import ads.AdManager;
import app.ui.library.FolderFragment;
import app.ui.library.HistoryFragment;
import app.ui.library.LibraryTest;

/** Splash, home and exit screens, driven by their own buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeExitTest {
    Application app = RuntimeEnvironment.getApplication();
    AdManager ads;
    /**
     * The order matters: the splash request is compared element by element against it.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The icon is an android.resource URI to the app's own f1 drawable. The package name yields
     * the market link checked later.
     */
    AdItem tube = new AdItem("Tube", "android.resource://com.privevex.video.videoplayer/" + R.drawable.f1, "com.example.tube");

    @Before
    public void setUp() {
        // Static fields outlive a single test. Clearing instance makes getInstance create a new
        // manager with empty lists and reload preferences.
        AdManager.instance = null;
        AdManager.adStatus = 0;
        AdManager.interstitialShowCount = 0;
        ads = AdManager.getInstance(app);
        online(true);
    }

    void online(boolean on) {
        // A null active network makes the app read as offline. In the connected info, type 1 is
        // ConnectivityManager.TYPE_WIFI.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    String next() {
        // Work already queued on the main looper runs first, so starts posted by click handlers
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(app).getNextStartedActivity();
        // An explicit intent gives its class name, while a view intent such as a URL or market
        // link gives its data string.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
    }

    String click(View v, int id) {
        v.findViewById(id).performClick();
        return next();
    }

    MainActivity home() {
        MainActivity h = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Whatever MainActivity starts during setup is drained, so it does not show up in a test's
        // first next().
        next();
        return h;
    }

    /** The splash asks for both storage permissions; answered either way, it opens home. */
    MainActivity start(boolean allow) {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // Nothing is started before the permission answer arrives.
        assertNull(next());
        if (allow) shadowOf(app).grantPermissions(STORAGE);
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Both permissions get the same answer: 0 is granted and -1 is denied.
        s.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer, answer});
        assertEquals(MainActivity.class.getName(), next());
        // The splash finishes itself, so Back from home does not return to it.
        assertTrue(s.isFinishing());
        return home();
    }

    @Test
    public void splashAsksStorageThenOpensHomeEitherWay() {
        // With storage denied, share starts nothing.
        assertNull(click(start(false).getWindow().getDecorView(), R.id.share));
        LibraryTest.setUp();
        assertEquals(Activity_Main_Video.class.getName(), click(start(true).getWindow().getDecorView(), R.id.start));
        HistoryFragment videos = Robolectric.setupActivity(Activity_Main_Video.class).videoFragment;
        assertEquals("Movies|2 Videos|0|1 Videos|", LibraryTest.texts(((FolderFragment) videos.pagerAdapter.primaryFragment).recyclerView));
    }

    @Test
    public void splashOpensHomeAndNotificationLink() {
        // Granted up front, the splash goes on without waiting for an answer.
        shadowOf(app).grantPermissions(STORAGE);
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)
                .putExtra("NotiUrl", "http://localhost/n")).setup();
        assertEquals("http://localhost/n", next()); // the latest first
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void startOpensVideos() {
        assertEquals(Activity_Main_Video.class.getName(), click(home().getWindow().getDecorView(), R.id.start));
    }

    @Test
    public void moreRateAndGames() {
        View h = home().getWindow().getDecorView();
        // Each of the two cases returns the data string of the view intent the button started.
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", click(h, R.id.more));
        assertEquals("market://details?id=" + app.getPackageName(), click(h, R.id.rate));
        // The game buttons open a Custom Tab in Chrome: an intent bound to that package with the
        // Custom Tabs session extra. These are read directly, without next().
        for (int id : new int[]{R.id.gameQureka, R.id.gameGameZop}) {
            h.findViewById(id).performClick();
            Intent i = shadowOf(app).getNextStartedActivity();
            assertEquals("com.android.chrome", i.getPackage());
            assertTrue(i.hasExtra("android.support.customtabs.extra.SESSION"));
        }
        online(false);
        // When offline, "more" starts nothing and shows a toast instead.
        assertNull(click(h, R.id.more));
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareNeedsPermission() {
        MainActivity h = home();
        // Share does nothing until WRITE_EXTERNAL_STORAGE is granted.
        assertNull(click(h.getWindow().getDecorView(), R.id.share));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        h.findViewById(R.id.share).performClick();
        Intent c = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, and the image travels as its
        // EXTRA_STREAM.
        Uri u = ((Intent) c.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI uses the "<package>.provider" authority and the cache path to banner.jpg.
        assertEquals("content://" + app.getPackageName() + ".provider/cache/banner.jpg", u.toString());
        // A non-empty file shows the banner was written to the external cache before sharing.
        assertTrue(new File(h.getExternalCacheDir(), "banner.jpg").length() > 0);
    }

    @Test
    public void privacyShowsPolicyOnline() {
        View h = home().getWindow().getDecorView();
        assertEquals(WebActivity.class.getName(), click(h, R.id.privacy));
        // The web screen is built on its own, with no extras, and still loads the policy URL
        // itself.
        WebActivity w = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals("http://localhost/privacy", shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
        online(false);
        assertNull(click(h, R.id.privacy));
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adCardShowsEntryOnline() {
        MainActivity h = home();
        // With no native ads, the banner area is shown.
        assertEquals(View.VISIBLE, h.bannerLayout.getVisibility());
        ads.nativeAds.add(tube);
        // Home reads the native ad list when it is created, so it is rebuilt after the ad is
        // added.
        h = home();
        assertEquals(View.GONE, h.bannerLayout.getVisibility());
        assertEquals("Tube", h.adDescription.getText().toString());
        loaded(h.adIcon);
        assertEquals("market://details?id=com.example.tube", click(h.adLayout, R.id.ad_call_to_install));
        // When offline, the ad card is hidden even with a native ad present, and the banner comes
        // back.
        online(false);
        h = home();
        assertEquals(View.VISIBLE, h.bannerLayout.getVisibility());
        assertEquals(View.GONE, h.adLayout.getVisibility());
    }

    @Test
    public void backOpensExitScreenOrDoubleBack() {
        MainActivity h = home();
        // Online with an empty ad list, Back opens the exit screen and finishes home.
        h.onBackPressed();
        assertEquals(BackActivity.class.getName(), next());
        assertTrue(h.isFinishing());
        online(false);
        h = home();
        // Offline with no ads, the first Back only shows a toast and the second one finishes.
        h.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(h.isFinishing());
        h.onBackPressed();
        assertTrue(h.isFinishing());
        // Once the ad list has an entry, Back opens the exit screen even when offline.
        ads.adList.add(tube);
        h = home();
        h.onBackPressed();
        assertEquals(BackActivity.class.getName(), next());
    }

    /**
     * This polls up to 200 times, for about 2 seconds in all. Each pass advances the main looper
     * by 10 ms and sleeps 10 ms of real time, so an image loaded on another thread can post its
     * result. An interrupt is ignored.
     */
    static void loaded(ImageView v) {
        for (int i = 0; i < 200 && v.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try { Thread.sleep(10); } catch (InterruptedException e) { }
        }
        assertNotNull(v.getDrawable());
    }

    /**
     * This returns the resource id the ImageView's drawable was created from.
     */
    static int res(Dialog d, int id) {
        return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void exitScreenGridRatingNoYes() {
        // The item must be listed before the exit screen is built, because its grid is filled on
        // creation.
        ads.adList.add(tube);
        BackActivity b = Robolectric.buildActivity(BackActivity.class).setup().get();
        View cell = b.gridView.getChildAt(0);
        loaded((ImageView) cell.findViewById(R.id.ivIcon));
        assertEquals("Tube", ((TextView) cell.findViewById(R.id.tvName)).getText().toString());
        // Tapping grid position 0 opens the market page of the listed app.
        b.gridView.performItemClick(cell, 0, 0);
        assertEquals("market://details?id=com.example.tube", next());
        b.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        // After the third face is tapped, faces one to three show the f drawables and faces four
        // and five show the d drawables.
        d.findViewById(R.id.smile_3).performClick();
        assertEquals("Thank You For given Review..", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new int[]{R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.d4, R.drawable.d5},
                new int[]{res(d, R.id.smile_1), res(d, R.id.smile_2), res(d, R.id.smile_3), res(d, R.id.smile_4), res(d, R.id.smile_5)});
        // The fourth and fifth faces both open this app's own store page.
        assertEquals("market://details?id=" + app.getPackageName(), click(d.getWindow().getDecorView(), R.id.smile_4));
        assertEquals("market://details?id=" + app.getPackageName(), click(d.getWindow().getDecorView(), R.id.smile_5));
        // "No" returns to home and dismisses the dialog.
        assertEquals(MainActivity.class.getName(), click(d.getWindow().getDecorView(), R.id.btn_no));
        assertFalse(d.isShowing());
        b.onBackPressed();
        // A second Back builds a new dialog, whose "yes" opens the thank-you screen.
        assertEquals(ThankyouActivity.class.getName(), click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_yes));
        // With adStatus 0, no interstitial is shown on the way out.
        assertTrue(ads.shownPlatforms.isEmpty());
        ThankyouActivity t = Robolectric.buildActivity(ThankyouActivity.class).setup().get();
        assertEquals("Thank you for using the app", ((TextView) t.findViewById(R.id.tvThanks)).getText().toString());
        // After 1500 ms of looper time, the thank-you screen closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(t.isFinishing());
    }

    @Test
    public void yesChoosesPlatform() {
        // adStatus 1 makes "yes" go through the ad platform logic.
        AdManager.adStatus = 1;
        BackActivity b = Robolectric.buildActivity(BackActivity.class).setup().get();
        // The platform sequence is a,b,c and the alternate list is a,b. With app_howShowAd unset,
        // "yes" leaves the list as the plain sequence.
        AdManager.preferences.edit().putString("app_adPlatformSequence", "a,b,c").putString("app_alernateAdShow", "a,b").commit();
        yes(b);
        assertEquals("[a, b, c]", ads.adPlatformList.toString());
        AdManager.preferences.edit().putInt("app_howShowAd", 1).commit();
        yes(b);
        assertEquals("[a, b, c]", ads.adPlatformList.toString());
        yes(b);
        assertEquals("[b, a, c]", ads.adPlatformList.toString());
        // Under mode 1, the three "yes" taps showed interstitials on a, a, then b, and the third
        // moved b ahead of a.
        assertEquals("[a, a, b]", ads.shownPlatforms.toString());
        AdManager.preferences.edit().putInt("app_howShowAd", 2).commit();
        yes(b);
        // Under mode 2, the platform list is emptied, no callback is left pending, and no further
        // interstitial is shown.
        assertTrue(ads.adPlatformList.isEmpty());
        assertNull(AdManager.adCallback);
        assertEquals(3, ads.shownPlatforms.size());
    }

    /**
     * One exit attempt: Back opens the rating dialog, and "yes" is clicked on it.
     */
    static void yes(BackActivity b) {
        b.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
    }
}
