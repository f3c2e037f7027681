/*
 * Adapts a list of city name strings to an AdapterView, inflating one text cell per item and
 * recycling cells through a tag-held ViewHolder, so findViewById runs only when a cell is first
 * created.
 */
package com.melnorel.lehuishou.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnorel.lehuishou.R;

import java.util.List;

/**
 * Grid cells of city names; getItem returns the name.
 */
public class CityGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> mCities;

    public CityGridAdapter(Context context, List<String> data) {
        mCities = data;
        mInflater = LayoutInflater.from(context);
    }

    public Object getItem(int position) {
        return mCities.get(position);
    }

    public int getCount() {
        return mCities.size();
    }

    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes whenever the list is reordered or items
        // are inserted before it.
        return position;
    }

    static class ViewHolder {
        TextView name;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled cell is available, so a new one is inflated and its
        // holder is stored as the tag; otherwise the holder stored earlier is read back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.city_grid_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.cityGridName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(mCities.get(position));
        return convertView;
    }
}
