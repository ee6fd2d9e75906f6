/*
 * Binds apps to phone list rows that show the app's cover image and, for paid apps, a subscribe
 * button. Rows are recycled through a ViewHolder in the view tag. The holder also remembers the
 * image height the layout first gave, so a row collapsed for one app can be restored for the next.
 */
package com.velrinor.general.model.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.util.StringHelper;
import com.velrinor.hp1112.R;

import java.util.List;

public class KioskPhoneAppsAdapter extends BaseAdapter {

    private final Context context;
    private List<App> rowItems;
    /**
     * Fixed for the adapter's life, so the subscribe button is either shown on all rows or set on
     * none.
     */
    private final boolean isPaidApp;

    /**
     * Replaces the list without notifying; callers call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setRowItems(final List<App> rowItems) {
        this.rowItems = rowItems;
    }

    public KioskPhoneAppsAdapter(final Context context, final List<App> rowItems, final boolean isPaidApp) {
        this.context = context;
        this.rowItems = rowItems;
        this.isPaidApp = isPaidApp;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public App getItem(final int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.kiosk_phone_app_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.thumbnail);
            // Read right after inflation, before any bind changes it, so it holds the layout's own
            // height.
            holder.imageHeight = holder.imageView.getLayoutParams().height;
            holder.subscribeBtn = (Button) view.findViewById(R.id.subscribe);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final App app = getItem(position);
        if (!StringHelper.isEmpty(app.getCoverPageImagePhoneUrl())) {
            // Restores that height in case this recycled row was collapsed to zero for an app
            // without a cover.
            holder.imageView.getLayoutParams().height = holder.imageHeight;
            ImageLoaderManager.getInstance().loadImageInListView(app.getCoverPageImageUrl(), holder.imageView);
        } else {
            // Collapses the image to zero height when there is no cover; the layout's height is
            // restored when the view is recycled for an app that has one.
            holder.imageView.getLayoutParams().height = 0;
        }
        if (isPaidApp) {
            // The font is loaded from assets on every bind of every row.
            final Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/avenir_book.ttf");
            holder.subscribeBtn.setTypeface(font);
            holder.subscribeBtn.setVisibility(View.VISIBLE);
            // Brought to the front so it draws over the cover image.
            holder.subscribeBtn.bringToFront();
        }
        return view;
    }

    /**
     * Contains the item's views
     */
    class ViewHolder {
        Button subscribeBtn;
        ImageView imageView;
        int imageHeight;
    }

}
