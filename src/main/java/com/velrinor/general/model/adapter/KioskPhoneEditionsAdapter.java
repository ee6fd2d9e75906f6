/*
 * Binds editions to phone list rows with a cover image, title and open button, sizing each part
 * through a KioskPhoneScaleFactory built from the display density. Rows are recycled via a
 * ViewHolder in the view tag. Height, background, title, fonts, sizes, layout params and button
 * label are reset on every bind, while the cover is loaded only when the edition has a phone URL.
 */
package com.velrinor.general.model.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrinor.general.gui.view.KioskPhoneScaleFactory;
import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.util.StringHelper;
import com.velrinor.hp1112.R;

import java.util.List;

public class KioskPhoneEditionsAdapter extends BaseAdapter {

    private final Context context;
    private List<Edition> rowItems;
    /**
     * Rebuilt in each getView from the current density; no other method reads it.
     */
    private KioskPhoneScaleFactory scaleFactory;

    /**
     * Replaces the list without notifying; callers call notifyDataSetChanged to redraw.
     */
    public void setRowItems(final List<Edition> rowItems) {
        this.rowItems = rowItems;
    }

    public KioskPhoneEditionsAdapter(final Context context, final List<Edition> rowItems) {
        this.context = context;
        this.rowItems = rowItems;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Edition getItem(final int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Returns the first index of an equal edition, so duplicates share an id.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final double density = metrics.density;
        this.scaleFactory = new KioskPhoneScaleFactory(context, density);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.kiosk_phone_edition_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.thumbnail);
            holder.txtTitle = (TextView) view.findViewById(R.id.title);
            holder.openButton = (Button) view.findViewById(R.id.open_button);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Edition edition = getItem(position);
        // Loads only when a phone cover URL is present; otherwise no load starts for this row.
        if (!StringHelper.isEmptyOrNull(edition.getCoverImagePhoneUrl())) {
            ImageLoaderManager.getInstance().loadImageInListView(edition.getCoverImagePhoneUrl(), holder.imageView);
        }
        // Height comes from the scale factory on each bind, so every row gets the same height
        // whether or not an image loads.
        holder.imageView.getLayoutParams().height = scaleFactory.getScaledPixels(scaleFactory.getEditionHeight());
        // Alternates two background shades by position: even rows get the first and odd rows the
        // second, so rows 0, 2 and 4 share a shade.
        if (position % 2 == 0) {
            holder.imageView.setBackgroundColor(Color.parseColor("#E1DFE7"));
        } else {
            holder.imageView.setBackgroundColor(Color.parseColor("#D5D3DC"));
        }
        holder.txtTitle.setText(edition.getTitle());

        // Typeface
        final Typeface titleFont = Typeface.createFromAsset(context.getAssets(), "fonts/avenir_black.ttf");
        // titleFont styles titles and free editions; priceFont styles the priced button. Both are
        // loaded from assets on every bind.
        final Typeface priceFont = Typeface.createFromAsset(context.getAssets(), "fonts/avenir_book.ttf");

        holder.txtTitle.setTypeface(titleFont);
        // The title and the button share one scaled text size so that they match.
        holder.txtTitle.setTextSize(scaleFactory.getScaledPixels((int) scaleFactory.getTextSize()));
        holder.txtTitle.setLayoutParams(scaleFactory.getScaledEditionRowTitleLayoutParams());
        holder.openButton.setLayoutParams(scaleFactory.getScaledOpenButtonLayoutParams());
        holder.openButton.setTextSize(scaleFactory.getScaledPixels((int) scaleFactory.getTextSize()));
        // A price tier of "0" marks a free edition, which gets the localized open label in the
        // title font; any other tier shows a fixed price text in the book font.
        if (edition.getInAppPurchasePriceTier().equals("0")) {
            holder.openButton.setText(context.getResources().getString(R.string.open_button));
            holder.openButton.setTypeface(titleFont);
        } else {
            holder.openButton.setText("\u20ac 1,79");
            holder.openButton.setTypeface(priceFont);
        }


        return view;
    }

    /**
     * Contains the item's views
     */
    class ViewHolder {
        TextView txtTitle;
        Button openButton;
        ImageView imageView;
    }

}
