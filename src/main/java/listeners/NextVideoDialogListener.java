package listeners;

import com.privevex.video.videoplayer.Activity.Video_Player_Activity;

import dialog.ResumeVideoDialog;

/**
 * The resume dialog's choice for the video that next moved to: its saved position, or 0.
 */
public class NextVideoDialogListener implements ResumeVideoDialog.Listener {

    public final Video_Player_Activity activity;

    public NextVideoDialogListener(Video_Player_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChoice(boolean resume) {
        activity.lastPos = resume ? activity.historyManager.getSavedPosition(activity.videoListCopy.get(activity.currentIndex).videoId) : 0;
        activity.reloadPlayer();
    }
}
