/*
 * Binds a list of FolderItem entries to a grid whose cells show the folder name and its video
 * count. A tap builds an intent carrying the folder's path and name, starts the video list through
 * the hosting fragment's activity, and then asks the ad manager for an interstitial. The list is
 * held by reference, so a caller that changes it must notify the adapter itself.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privevex.video.videoplayer.Activity.Activity_VideoList;
import com.privevex.video.videoplayer.R;

import java.util.ArrayList;

import ads.AdManager;
import app.ui.library.EmptyAdCallback;
import app.ui.library.FolderFragment;

/**
 * The folder grid. A tap opens the folder's videos for result 8888, which Activity_Main_Video
 * handles.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {

    public final Context context;
    public final ArrayList<FolderItem> folders;
    public final FolderFragment fragment;

    public FolderAdapter(Context context, ArrayList<FolderItem> folders, FolderFragment fragment) {
        this.context = context;
        this.folders = folders;
        this.fragment = fragment;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView count;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tvFolderName);
            count = view.findViewById(R.id.tvVideoCount);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Final so the click listener below captures this row's folder; a recycled holder gets a
        // new listener on its next bind, so a tap always reaches the folder it shows.
        final FolderItem folder = folders.get(position);
        holder.name.setText(folder.name);
        // The count is shown as it is, e.g. 12 gives "12 Videos".
        holder.count.setText(folder.videoCount + " Videos");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_VideoList.class);
                intent.putExtra("FolderPath", folder.path);
                intent.putExtra("FolderName", folder.name);
                // Started from the fragment's activity rather than the fragment, so the activity's
                // onActivityResult receives request code 8888; the fragment must be attached when
                // tapped, since getActivity() returns null otherwise.
                fragment.getActivity().startActivityForResult(intent, 8888);
                // The interstitial request comes after the launch, so the list screen is started
                // whether or not an ad is shown.
                AdManager.getInstance(context).showInterstitial(context, new EmptyAdCallback(fragment));
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }
}
