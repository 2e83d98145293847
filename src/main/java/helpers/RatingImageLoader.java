package helpers;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Shows one face of the rating dialog.
 */
public class RatingImageLoader {

    public static void load(Activity activity, int drawable, ImageView view) {
        view.setImageResource(drawable);
    }
}
