/*
 * Loads one folder's videos off the main thread and installs them in the list screen.
 * doInBackground queries MediaStore for paths starting with the folder path, keeps only files
 * directly inside it and maps each row to a VideoModel. onPostExecute runs on the main thread: it
 * stores the list on the activity and gives its RecyclerView a fresh adapter and layout manager.
 * folderPath must end in a slash, because it is compared against a parent path plus "/".
 */
package videolist;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.privevex.video.videoplayer.Activity.Activity_VideoList;

import java.io.File;
import java.util.ArrayList;

import adapter.VideoAdapter;
import model.VideoModel;

/**
 * Reads the videos directly in the activity's folder from MediaStore, sorted by sortBy in orderBy
 * order, and shows them.
 */
public class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<VideoModel>> {

    public final Activity_VideoList activity;
    public final String sortBy;
    public final String orderBy;

    public LoadVideosTask(Activity_VideoList activity, String sortBy, String orderBy) {
        this.activity = activity;
        this.sortBy = sortBy;
        this.orderBy = orderBy;
    }

    @Override
    protected ArrayList<VideoModel> doInBackground(Void... voids) {
        ArrayList<VideoModel> videos = new ArrayList<>();
        // sortBy and orderBy are joined into the ORDER BY clause exactly as given, for example
        // "title ASC". The LIKE prefix also matches files in subfolders, which the loop drops.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED,
                        MediaStore.Video.Media.TITLE, MediaStore.Video.Media.RESOLUTION},
                MediaStore.Video.Media.DATA + " like ?", new String[]{activity.folderPath + "%"}, sortBy + " " + orderBy);
        // A null cursor yields an empty list, which onPostExecute still installs as an empty
        // screen.
        if (cursor == null) return videos;
        while (cursor.moveToNext()) {
            File file = new File(cursor.getString(1));
            // Videos of subfolders are left to their own folder.
            if (!(file.getParent() + "/").equals(activity.folderPath)) continue;
            VideoModel video = new VideoModel();
            video.videoId = cursor.getString(0);
            video.thumbPath = file.getPath();
            video.folderName = activity.folderName;
            video.displayName = cursor.getString(2);
            video.size = cursor.getString(3);
            video.duration = cursor.getString(4);
            video.dateModification = cursor.getString(5);
            video.title = cursor.getString(6);
            video.resolution = cursor.getString(7);
            // Built from the numeric _id, so id 3 gives EXTERNAL_CONTENT_URI with /3 appended; the
            // player gets this content URI, while the file path goes to thumbPath.
            video.videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString();
            videos.add(video);
        }
        cursor.close();
        return videos;
    }

    @Override
    protected void onPostExecute(ArrayList<VideoModel> videos) {
        activity.videos = videos;
        activity.adapter = new VideoAdapter(activity, videos, activity);
        activity.videoRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.videoRecyclerView.setAdapter(activity.adapter);
    }
}
