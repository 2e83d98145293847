/*
 * Runs the app's notification extender service on the intent the push SDK delivers, then inspects
 * what reaches NotificationManager. It expects one notification on the status_app channel with the
 * pushed title and text. Its tap intent must open the splash screen with the payload's link and
 * type as extras. A payload without an image must get the big-text style. One whose image is
 * served by a local HTTP server must get the big-picture style.
 */
package com.onesignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pesonal.adsdk.MyApplication;
import com.privevex.video.videoplayer.SplashExit.Notification.NotificationExtenderExample;
import com.privevex.video.videoplayer.SplashExit.activity.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push reaches the app through the SDK's own path: its intent to the extender service.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationExtenderExampleTest {

    private Notification push(String id, String bigPicture) {
        // The service is created but not started; calling onHandleWork directly runs the work
        // synchronously on the test thread.
        NotificationExtenderExample service = Robolectric.buildService(NotificationExtenderExample.class).create().get();
        // The custom field holds a JSON string nested in the outer JSON, hence the doubled
        // escaping; bicon is added only when an image URL is given.
        service.onHandleWork(new Intent().putExtra("json_payload", "{\"alert\":\"New videos\",\"title\":\"Hello\""
                + (bigPicture == null ? "" : ",\"bicon\":\"" + bigPicture + "\"")
                + ",\"custom\":\"{\\\"i\\\":\\\"" + id + "\\\",\\\"a\\\":{\\\"external_link\\\":\\\"http://localhost/offer\\\",\\\"type\\\":\\\"link\\\"}}\"}"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("status_app", notification.getChannelId());
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New videos", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow exposes the intent wrapped by the content PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://localhost/offer", open.getStringExtra("NotiUrl"));
        assertEquals("link", open.getStringExtra("NotiType"));
        return notification;
    }

    @Test
    public void pushWithoutImageShowsBigText() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Notification notification = push("5f1e0a7c-0000-4000-8000-000000000001", null);
        assertTrue(notification.extras.getString(Notification.EXTRA_TEMPLATE).endsWith("BigTextStyle"));
    }

    @Test
    public void pushWithImageShowsBigPicture() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/banner.png"));
        // Port 0 lets the OS pick a free port, which is read back to build the image URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/image.png", exchange -> {
            // Announces the exact image length, then writes the bytes and closes the body.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            Notification notification = push("5f1e0a7c-0000-4000-8000-000000000002",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/image.png");
            assertTrue(notification.extras.getString(Notification.EXTRA_TEMPLATE).endsWith("BigPictureStyle"));
        } finally {
            server.stop(0);
        }
    }
}
