/*
 * Feeds a list of AdItem entries to a GridView as cells showing each entry's image, loaded from
 * its URL with Glide, and its title. Cells are recycled through the convert view, and an item's id
 * is simply its position.
 */
package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privevex.video.videoplayer.R;

import java.util.List;

import ads.AdItem;

/**
 * The grid of listed apps: icon and name of each.
 */
public class AppGridAdapter extends BaseAdapter {

    public final Activity activity;
    public final List<AdItem> apps;

    public AppGridAdapter(Activity activity, List<AdItem> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when the grid offers no view to reuse; a reused cell is fully rewritten
        // below, so no old icon or name survives.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_app_grid, parent, false);
        }
        AdItem app = apps.get(position);
        Glide.with(activity).load(app.imageUrl).into((ImageView) view.findViewById(R.id.ivIcon));
        ((TextView) view.findViewById(R.id.tvName)).setText(app.title);
        return view;
    }
}
