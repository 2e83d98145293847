/*
 * Binds VideoModel entries to rows that show a thumbnail loaded with Glide, the display name and a
 * formatted duration. A tap on a row passes the whole list, the tapped video and its position to
 * the HistoryItemListener. The row layout is chosen at construction and defaults to item_history,
 * so a subclass can reuse the binding with another layout as long as it has the same three view
 * ids.
 */
package adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privevex.video.videoplayer.R;

import java.util.ArrayList;

import listener.HistoryItemListener;
import model.VideoModel;

/**
 * The recently played row: thumbnail, name and duration of each video.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    public final Context context;
    public final ArrayList<VideoModel> videos;
    public final HistoryItemListener listener;
    /**
     * Inflated for every row; it must contain ivThumb, tvTitle and tvDuration, or the holder's
     * fields are null.
     */
    public final int layout;

    public HistoryAdapter(Context context, ArrayList<VideoModel> videos, HistoryItemListener listener) {
        this(context, videos, listener, R.layout.item_history);
    }

    public HistoryAdapter(Context context, ArrayList<VideoModel> videos, HistoryItemListener listener, int layout) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
        this.layout = layout;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView title;
        public final TextView duration;

        public Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivThumb);
            title = view.findViewById(R.id.tvTitle);
            duration = view.findViewById(R.id.tvDuration);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        final VideoModel video = videos.get(position);
        // Glide cancels any earlier request on the same view, so a recycled row does not keep the
        // previous video's thumbnail.
        Glide.with(context).load(video.thumbPath).into(holder.thumb);
        holder.title.setText(video.displayName);
        holder.duration.setText(formatDuration(video.duration));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(videos, video, position);
            }
        });
    }

    /**
     * A duration in ms as "MM:SS" or "H:MM:SS"; empty when there is none.
     */
    public static String formatDuration(String ms) {
        try {
            // Milliseconds are cut to whole seconds before formatting: "65400" gives 65 s, shown
            // as "01:05", and "3725000" gives "1:02:05".
            return DateUtils.formatElapsedTime(Long.parseLong(ms) / 1000);
        } catch (NumberFormatException e) {
            // A null or non-numeric value lands here, since Long.parseLong throws
            // NumberFormatException for both.
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
