/*
 * Feeds an adapter view one cell per drawable resource id in the given array, each shown in a
 * thumbnail ImageView loaded by Picasso. Cells have the caller's fixed width, are 1.6 times as
 * tall and are cropped to fill. getItem returns null and getItemId returns the position, so
 * callers identify a cell by its index.
 */
package com.dordevex.onedirectionwallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordevex.onedirectionwallpaper.R;
import com.squareup.picasso.Picasso;

public class GridViewAdapter extends BaseAdapter {
    private Activity _activity;
    private int[] wallpapers;
    private LayoutInflater inflater;
    private int imageWidth;

    public GridViewAdapter(Activity activity, int[] wallpapersList, int imageWidth) {
        this._activity = activity;
        this.wallpapers = wallpapersList;
        this.imageWidth = imageWidth;
    }

    @Override
    public int getCount() {
        return this.wallpapers.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the activity on the first getView call and then reused.
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) this._activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A recycled row is reused as is; inflation happens only when there is none.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.grid_item_photo,
                    null);
        }

        ImageView imageView = convertView.findViewById(R.id.thumbnail);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Height is the width times 1.6, truncated to int; width 300 gives 480 pixels. The params
        // are set again on every bind, recycled rows included.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(imageWidth, (int) (imageWidth * 1.6));
        imageView.setLayoutParams(rp);


        // fit() resizes the image to the ImageView's laid-out size, waiting until the view has
        // been measured.
        Picasso.get()
                .load(wallpapers[position])
                .fit().into(imageView);


        return convertView;
    }

}
