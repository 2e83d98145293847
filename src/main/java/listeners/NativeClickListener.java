/*
 * On each click, reads the package name of the entry at a fixed index and hands it to
 * AppUtils.openStorePage.
 */
package listeners;

import android.app.Activity;
import android.view.View;

import java.util.List;

import ads.AdItem;
import ads.AppUtils;

/**
 * The ad card's install button: opens the shown entry's store page.
 */
public class NativeClickListener implements View.OnClickListener {

    public final Activity activity;
    public final List<AdItem> ads;
    public final int index;

    public NativeClickListener(Activity activity, List<AdItem> ads, int index) {
        this.activity = activity;
        this.ads = ads;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // index must lie within ads at click time, since get throws otherwise.
        AppUtils.openStorePage(activity, ads.get(index).packageName);
    }
}
