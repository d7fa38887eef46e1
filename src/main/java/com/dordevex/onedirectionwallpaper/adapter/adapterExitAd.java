/*
 * Lists entries whose strings hold three fields separated by "@@@": an icon name, a package name
 * and a title. Each row shows the title and an icon that Picasso fetches from a fixed web address
 * built from the icon name. Clicking the row opens the Play Store details page for the package
 * through an ACTION_VIEW intent. Row views are recycled through a ViewHolder stored as the view's
 * tag, so findViewById runs only when a row is first inflated.
 */
package com.dordevex.onedirectionwallpaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordevex.onedirectionwallpaper.R;
import com.squareup.picasso.Picasso;

public class adapterExitAd extends BaseAdapter {

    private LayoutInflater l_Inflater;
    private String[] data;
    private Context context;

    public adapterExitAd(Context context, String[] data) {
        this.data = data;
        this.l_Inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getCount() {
        return data.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = l_Inflater.inflate(R.layout.adapter_exit_ad, null);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.imgAdImage);
            holder.text = convertView.findViewById(R.id.txtAdText);
            holder.relClick = convertView.findViewById(R.id.relClickHere);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // entry format: iconName@@@packageName@@@title
        final String[] array_data = data[position].split("@@@");

        // Every entry must split into at least three parts, because index 2 is read below. For
        // example, "icon@@@com.example.app@@@My App" gives icon "icon", package "com.example.app"
        // and title "My App".
        Picasso.get()
                .load("http://exit-ads.example/www/voodoo/icon/" + array_data[0] + ".png")
                .into(holder.image);

        holder.text.setText(array_data[2]);

        // A new listener is set on every bind, so a recycled row opens the package of its current
        // position, captured through the final array_data.
        holder.relClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://play.google.com/store/apps/details?id=" + array_data[1];
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    /**
     * Caches the row's three child views so a rebind only changes their content.
     */
    class ViewHolder {
        ImageView image;
        TextView text;
        RelativeLayout relClick;
    }
}
