/*
 * Reuses HistoryAdapter's binding with the item_video layout and adds a file size and a more
 * button to each row. The size string is parsed as a byte count and formatted for the device. The
 * more button calls onItemLongClick with the same list, video and position that a row tap passes
 * to onItemClick.
 */
package adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.privevex.video.videoplayer.R;

import java.util.ArrayList;

import listener.HistoryItemListener;
import model.VideoModel;

/**
 * A folder's videos: the recently played item plus the size and a more button, which goes to
 * onItemLongClick.
 */
public class VideoAdapter extends HistoryAdapter {

    public VideoAdapter(Context context, ArrayList<VideoModel> videos, HistoryItemListener listener) {
        super(context, videos, listener, R.layout.item_video);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // Runs first so the thumbnail, title, duration and row tap are set before the extra views.
        super.onBindViewHolder(holder, position);
        final VideoModel video = videos.get(position);
        TextView size = holder.itemView.findViewById(R.id.tvSize);
        try {
            size.setText(Formatter.formatFileSize(context, Long.parseLong(video.size)));
        } catch (NumberFormatException e) {
            size.setText("");
        }
        holder.itemView.findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemLongClick(videos, video, position);
            }
        });
    }
}
