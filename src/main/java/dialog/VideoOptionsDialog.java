/*
 * A bottom sheet titled with the video's name. Its delete option removes the video through the
 * content resolver, deletes its thumbnail file, closes the sheet and asks the HistoryView to
 * reload.
 */
package dialog;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.privevex.video.videoplayer.R;

import java.io.File;

import listener.HistoryView;
import model.VideoModel;

/**
 * Bottom sheet on one video. Delete removes it from the device and refreshes the list.
 */
public class VideoOptionsDialog extends BottomSheetDialog {

    public VideoOptionsDialog(final Context context, int theme, final VideoModel video, final HistoryView view) {
        super(context, theme);
        setContentView(R.layout.dialog_video_options);
        ((TextView) findViewById(R.id.tvOptionTitle)).setText(video.displayName);
        findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoUri must be a URI the content resolver can delete; the returned row count
                // is not used.
                context.getContentResolver().delete(Uri.parse(video.videoUri), null, null);
                new File(video.thumbPath).delete();
                dismiss();
                // The refresh comes after the delete, so the reloaded list no longer holds the
                // video.
                view.refreshHistory();
            }
        });
    }
}
