/*
 * Binds ad items to rows of a list, showing each app's icon loaded over the network and its name,
 * and reuses row views through a holder tag.
 */
package photo.maker.frames.music.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import photo.maker.frames.music.R;

public class AdsListAdapter extends ArrayAdapter<AdItem> {
    Context context;
    /**
     * The same list is passed to the superclass, so getView and ArrayAdapter's count read the same
     * entries.
     */
    ArrayList<AdItem> items = new ArrayList<AdItem>();
    private int layoutResId;

    public AdsListAdapter(Context context, int layoutResourceId, ArrayList<AdItem> data) {
        super(context, layoutResourceId, data);
        layoutResId = layoutResourceId;
        this.context = context;
        items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The context must be an Activity; any other Context fails this cast when the first
            // row is inflated.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();

            holder.appIcon = (NetworkImageView) row.findViewById(R.id.appicon);
            holder.appName = (TextView) row.findViewById(R.id.txt_grid_appname);

            // Storing the holder lets a recycled row skip the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        AdItem item = items.get(position);

        // Icons go through the application-wide loader, so they share its request queue and bitmap
        // cache; this needs AppController's instance to be set.
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        holder.appIcon.setImageUrl(item.getAppIcon(), imageLoader);
        holder.appName.setText(item.getAppName());
        return row;
    }

    private class ViewHolder {
        NetworkImageView appIcon;
        TextView appName;
    }
}
