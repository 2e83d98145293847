/*
 * Holds two helpers over system services. One looks for a service class among the running
 * services. The other groups MediaStore's video paths by parent directory to build the folder
 * list, counting the videos in each folder.
 */
package utils;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import adapter.FolderItem;

public class AppUtils {

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name and returns at the first hit; an empty list
        // gives false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The folders that MediaStore lists videos in, each with its video count, in the order first
     * met.
     */
    public static ArrayList<FolderItem> getVideoFolders(Context context) {
        // Keyed by folder path without the trailing slash. LinkedHashMap keeps first-insertion
        // order, so under the DESC sort the folder holding the newest video comes first.
        Map<String, FolderItem> folders = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                File folder = new File(cursor.getString(0)).getParentFile();
                // A bare file name has no parent and is skipped rather than counted.
                if (folder == null) continue;
                FolderItem item = folders.get(folder.getPath());
                if (item == null) {
                    // The item's path gets a trailing slash, the form the video list compares
                    // against; for example, /storage/emulated/0/Movies/a.mp4 gives
                    // /storage/emulated/0/Movies/, named Movies, with count 1.
                    folders.put(folder.getPath(), new FolderItem(folder.getPath() + "/", folder.getName(), 1));
                } else {
                    item.videoCount++;
                }
            }
            cursor.close();
        }
        return new ArrayList<>(folders.values());
    }
}
