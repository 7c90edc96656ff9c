/*
 * Builds one grid row per title. Rows below sets show a set's title, description, step count and
 * thumbnail. Rows from sets onward are promo entries, with an empty step note and a promo
 * thumbnail. Text comes from the parallel arrays passed in, and thumbnails are decoded from asset
 * paths supplied by Images.
 */
package com.quavafen.displayingbitmaps.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavafen.displayingbitmaps.R;
import com.quavafen.displayingbitmaps.provider.Images;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adapter that shows a title, description, step count and thumbnail for each set,
 * followed by promo entries.
 */
public class MyItemAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] titles;
    private final String[] descriptions;
    /**
     * Step count for each set, read only for positions below sets.
     */
    private final int[] setTotals;
    /**
     * Number of leading rows that are sets. titles and descriptions also carry the promo rows
     * after them, so imagePromoThumbs must hold at least titles.length minus sets entries.
     */
    private final int sets;

    public MyItemAdapter(Context context, String[] titles, String[] descriptions,
                         int[] setTotals, int sets) {

        mContext = context;
        this.titles = titles;
        this.descriptions = descriptions;
        this.setTotals = setTotals;
        this.sets = sets;
    }

    @Override
    public int getCount() {

            // Counts sets and promos together, since titles holds both.
            return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return Images.imageThumbs()[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, which stay stable as long as the arrays passed to the
        // constructor are not changed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the image_grid_item layout, so there is a single view type.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        TextView title;
        TextView description;
        TextView note;
        ImageView icon;
        LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
        View view;
        Bitmap bitmap = null;
        InputStream inputStream = null;


            // A fresh row is inflated on each call, and convertView is not consulted.
            view = inflater.inflate(R.layout.image_grid_item, null, true);

            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.description);
            note = (TextView) view.findViewById(R.id.note);
            icon = (ImageView) view.findViewById(R.id.icon);

            title.setText(titles[position]);
            description.setText(descriptions[position]);

            String stepText = "";

            // promo entries after the sets get no step count
            if (position < sets) {
                // Singular only for exactly one step. For example, setTotals[position] of 4 gives
                // "4 steps", and 0 also takes the plural branch.
                if (setTotals[position] == 1) {
                    stepText = "1 step";
                } else {
                    stepText = setTotals[position] + " steps";
                }
            }

            note.setText(stepText);

            // Load the thumbnail image
            try {
                AssetManager assetManager = mContext.getAssets();
                // Promo rows index the promo thumbnails from zero. With sets = 5, position 6 opens
                // imagePromoThumbs()[1].
                if (position >= sets){
                    inputStream = assetManager.open(Images.imagePromoThumbs()[position-sets]);
                } else {
                    inputStream = assetManager.open(Images.imageThumbs()[position]);
                }
                // decodeStream returns null for data it cannot decode, which then clears the icon
                // just like a failed open.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                // Leave the icon without a bitmap.
            } finally {
                // The stream is closed whether decoding ran or open threw. A failing close is
                // ignored because decoding has already finished.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // Ignore.
                    }
                }
            }
            // bitmap is still null when the asset could not be opened, so the icon is left empty.
            icon.setImageBitmap(bitmap);

        return view;
    }
}
