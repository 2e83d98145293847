/*
 * Binds the player's playlist to rows of thumbnail and title, tinting the row at currentIndex with
 * playingCardColor and leaving every other row transparent. A tap passes the list, the video and
 * its position to interfaces.HistoryItemListener, the player-side listener, not the one in the
 * listener package.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privevex.video.videoplayer.R;

import java.util.ArrayList;

import interfaces.HistoryItemListener;
import model.VideoModel;

/**
 * The player's list of the videos it plays; the current one is highlighted.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {

    public final Context context;
    public final ArrayList<VideoModel> videos;
    /**
     * Fixed at construction, so the highlight only moves when a new adapter is built with another
     * index.
     */
    public final int currentIndex;
    public final HistoryItemListener listener;

    public VideoListAdapter(Context context, ArrayList<VideoModel> videos, int currentIndex, HistoryItemListener listener) {
        this.context = context;
        this.videos = videos;
        this.currentIndex = currentIndex;
        this.listener = listener;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final View item;
        public final ImageView thumb;
        public final TextView title;

        public Holder(View view) {
            super(view);
            // The tint goes on this llItem view, not on the row root.
            item = view.findViewById(R.id.llItem);
            thumb = view.findViewById(R.id.ivThumb);
            title = view.findViewById(R.id.tvTitle);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        final VideoModel video = videos.get(position);
        Glide.with(context).load(video.thumbPath).into(holder.thumb);
        holder.title.setText(video.displayName);
        // Set on every bind, the transparent case included, so a recycled row that once held the
        // current video loses its tint; with currentIndex 2, only the third row is colored.
        holder.item.setBackgroundColor(position == currentIndex ? ContextCompat.getColor(context, R.color.playingCardColor) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(videos, video, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
