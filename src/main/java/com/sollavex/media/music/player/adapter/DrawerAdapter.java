/*
 * Feeds a drawer list with rows built from a raw list whose elements are cast to DrawerMenuItem.
 * Each row shows an icon and a title, and a colour swatch tinted with the theme colour only when
 * the item asks for one. Rows are recycled through convertView, so every field of a reused row is
 * set again on each bind.
 */
package com.sollavex.media.music.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.media.player.R;
import com.sollavex.media.music.player.util.ThemeColors;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList items;

    public DrawerAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id changes if the list is reordered or shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // layout inflater
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflation happens only when no recycled row is offered. Passing a null parent means
            // the root's layout attributes are not resolved against the list.
            convertView = inflater.inflate(R.layout.drawer_list_item, null);
        }

        // layout views
        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        ImageView themeColor = (ImageView) convertView.findViewById(R.id.theme_color);

        // show item contents
        iconView.setImageResource(((DrawerMenuItem) items.get(position)).getIconResId());
        titleView.setText(((DrawerMenuItem) items.get(position)).getTitle());
        if (((DrawerMenuItem) items.get(position)).hasThemeColor()) {
            themeColor.setVisibility(View.VISIBLE);
            themeColor.setColorFilter(ThemeColors.getThemeColor(context));
        } else {
            // The swatch must be hidden explicitly, because a recycled row may still show it from
            // an item that had one.
            themeColor.setVisibility(View.GONE);
        }

        return convertView;
    }

}
