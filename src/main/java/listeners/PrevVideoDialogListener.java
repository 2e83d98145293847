package listeners;

import com.privevex.video.videoplayer.Activity.Video_Player_Activity;

/**
 * The resume dialog's choice for the video that prev moved to; the same rule as for next.
 */
public class PrevVideoDialogListener extends NextVideoDialogListener {

    public PrevVideoDialogListener(Video_Player_Activity activity) {
        super(activity);
    }
}
