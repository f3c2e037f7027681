/*
 * Turns a list of MyOrderBean records into list-view rows, reusing each row's child views through
 * a ViewHolder stored as the row's tag. Callers build it with a Context, append records with
 * addItem and hand it to a list. getView then masks the record's product name, loads its image
 * with Glide and rebuilds the two star rows for the record at that position.
 */
package com.melnorel.lehuishou.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.MyOrderBean;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private LayoutInflater infalter;
    /**
     * Rows are read by position from this one list, so getCount, getItem and getView all index the
     * same records.
     */
    private ArrayList<MyOrderBean> dataList=new ArrayList<>();
    private Context context;

    /**
     * Leaves the inflater and context null, so getView can only run on an adapter built with the
     * Context constructor.
     */
    public OrderAdapter() {

    }

    public OrderAdapter(Context context) {
        this.infalter = LayoutInflater.from(context);
        this.context = context;
        this.dataList = new ArrayList<MyOrderBean>();
    }

    /**
     * Appends to the end without notifying the list view, so the caller calls notifyDataSetChanged
     * afterwards for new rows to appear. A null argument throws from addAll.
     */
    public void addItem(List<MyOrderBean> datas) {
        this.dataList.addAll(datas);
    }

    @Override
    public int getCount() { return dataList.size(); }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a record, and it
        // shifts if records are inserted ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle. The layout is inflated once, and
        // its children are looked up and cached in the holder so that recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.discuss_item, null);
            holder = new ViewHolder();
            holder.discussname = (TextView) convertView
                    .findViewById(R.id.discussname);
            holder.discusstime = (TextView) convertView
                    .findViewById(R.id.discusstime);
            holder.discussword = (TextView) convertView
                    .findViewById(R.id.discussword);
            holder.discussimg = (ImageView) convertView
                    .findViewById(R.id.discussimg);
            holder.serverimg = (LinearLayout) convertView
                    .findViewById(R.id.serverimg);
            holder.speedimg = (LinearLayout) convertView
                    .findViewById(R.id.speedimg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String productName = dataList.get(position).getProductname();
        // Masked from the fourth to the seventh character; a shorter name is shown as it is
        if (productName != null && productName.length() >= 7) {
            // For example, 13812345678 keeps 138, has 1234 replaced by four asterisks and keeps
            // 5678, giving 138****5678. A name of exactly seven characters has its last four
            // replaced and nothing after them.
            productName=productName.substring(0,3)+"****"+productName.substring(7);
        }
        holder.discussname.setText(productName);
        // The same drawable serves as the placeholder while loading and as the image when loading
        // fails. SOURCE caches the downloaded original on disk.
        Glide.with(context)
                .load(dataList.get(position).getProductimg())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.door_on)
                .error(R.drawable.door_on)
                .into(holder.discussimg);

        Integer  servercount=0;
        Integer speedcount=0;
        // A recycled row still holds the stars of the record it showed before, so each container
        // is emptied before new ImageViews are added to it.
        holder.serverimg.removeAllViews();
        for (int i = 0; i < servercount; i++) {
            ImageView xinxin = new ImageView(context);
            xinxin.setImageResource(R.drawable.xinxin);
            holder.serverimg.addView(xinxin);
        }
        holder.speedimg.removeAllViews();
        for (int i = 0; i < speedcount; i++) {
            ImageView xinxin = new ImageView(context);
            xinxin.setImageResource(R.drawable.xinxin);
            holder.speedimg.addView(xinxin);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView discussname;
        TextView discusstime;
        TextView discussword;
        ImageView discussimg;
        LinearLayout serverimg;
        LinearLayout speedimg;
    }
}
