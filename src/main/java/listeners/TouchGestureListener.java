package listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.privevex.video.videoplayer.Activity.Video_Player_Activity;

/**
 * Feeds the player's touches to the gesture detector. When the finger lifts, the brightness,
 * volume and seek boxes hide and the next swipe starts from fresh values.
 */
public class TouchGestureListener implements View.OnTouchListener {

    public final Video_Player_Activity activity;
    public final GestureDetector gestureDetector;

    public TouchGestureListener(Video_Player_Activity activity, GestureDetector gestureDetector) {
        this.activity = activity;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.brightnessBox.setVisibility(View.GONE);
            activity.volumeBox.setVisibility(View.GONE);
            activity.fastForwardBox.setVisibility(View.GONE);
            activity.volumeStartValue = -1;
            activity.savedBrightness = -1;
        }
        return true;
    }
}
