/*
 * Loads video folders off the UI thread and then builds the folder grid. onPreExecute clears the
 * fragment's current list, doInBackground replaces it with AppUtils.getVideoFolders, and
 * onPostExecute reads the column count, creates the adapter and grid layout manager and attaches
 * both to the fragment's RecyclerView.
 */
package app.ui.library;

import android.content.Context;
import android.os.AsyncTask;

import androidx.recyclerview.widget.GridLayoutManager;

import adapter.FolderAdapter;
import prefs.PrefsUtils;
import utils.AppUtils;

public class FolderLoadTask extends AsyncTask<Void, Void, Void> {


    public final FolderFragment fragment;

    public FolderLoadTask(FolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        if (fragment.folders != null)
            fragment.folders.clear();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {

            // Any exception is swallowed, leaving folders as the list cleared in onPreExecute.
            fragment.folders = AppUtils.getVideoFolders(fragment.getContext());
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {

        super.onPostExecute(unused);

        PrefsUtils.getInstance(fragment.context);
        Context prefsContext = PrefsUtils.context;
        // Column count comes from the VIDEO_ITEM_SPAN_COUNT preference, defaulting to 1 when
        // unset; if PrefsUtils holds no context the count is 2.
        fragment.spanCount = prefsContext != null
                ? prefsContext.getSharedPreferences(PrefsUtils.PREFS_NAME, Context.MODE_PRIVATE).getInt("VIDEO_ITEM_SPAN_COUNT", 1)
                : 2;

        fragment.adapter = new FolderAdapter(fragment.context, fragment.folders, fragment);
        fragment.layoutManager = new GridLayoutManager(fragment.context, fragment.spanCount, GridLayoutManager.VERTICAL, false);
        fragment.recyclerView.setLayoutManager(fragment.layoutManager);
        fragment.recyclerView.setAdapter(fragment.adapter);
    }
}
