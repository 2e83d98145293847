/*
 * Turns a grid tap into NativeClickListener's action by building one for the tapped position, so a
 * grid cell and the ad card's button share one package lookup and store-page call.
 */
package listeners;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import ads.AdItem;

/**
 * A tap in the app grid opens that entry's store page.
 */
public class AppClickListener implements AdapterView.OnItemClickListener {

    public final Activity activity;
    public final List<AdItem> ads;

    public AppClickListener(Activity activity, List<AdItem> ads) {
        this.activity = activity;
        this.ads = ads;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new NativeClickListener(activity, ads, position).onClick(view);
    }
}
