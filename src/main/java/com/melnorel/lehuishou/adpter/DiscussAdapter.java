/*
 * Binds a growing list of Discuss reviews to discuss_item rows, showing a masked user name, date,
 * text, a Glide-loaded image and two rows of star icons sized by the service and delivery scores.
 * Callers build it with a Context, append pages through addItem and then call notifyDataSetChanged
 * themselves. getView reuses recycled rows through ViewHolder tags, so every field of a row is
 * overwritten on each bind.
 */
package com.melnorel.lehuishou.adpter;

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
import com.melnorel.lehuishou.bean.Discuss;

import java.util.ArrayList;
import java.util.List;

public class DiscussAdapter extends BaseAdapter {
	private LayoutInflater infalter; // 视图容器
	/**
	 * Starts empty and is only ever appended to; nothing here removes entries.
	 */
	private ArrayList<Discuss> dataList = new ArrayList<Discuss>();
    private Context context;

	/**
	 * Leaves the inflater and context unset, so getView needs an instance made with the Context
	 * constructor.
	 */
	public DiscussAdapter() {
	}

	// 初始化构造函数
	public DiscussAdapter(Context context) {
		infalter = LayoutInflater.from(context);
        this.context = context;
		dataList = new ArrayList<Discuss>();
	}

	public void addItem(List<Discuss> datas) {
		// Appends without notifying the list view; the caller must call notifyDataSetChanged for
		// the new rows to appear.
		dataList.addAll(datas);
	}

    @Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.discuss_item, null);
			holder = new ViewHolder();
			holder.discussname = (TextView) convertView.findViewById(R.id.discussname);
			holder.discusstime = (TextView) convertView.findViewById(R.id.discusstime);
			holder.discussword = (TextView) convertView.findViewById(R.id.discussword);
            holder.discussimg = (ImageView) convertView.findViewById(R.id.discussimg);
            holder.serverimg = (LinearLayout) convertView.findViewById(R.id.serverimg);
            holder.speedimg = (LinearLayout) convertView.findViewById(R.id.speedimg);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        String username = dataList.get(position).getUsername();
        // 隐藏用户名中间四位; a name shorter than seven characters is shown as it is
        if (username != null && username.length() >= 7) {
            // Keeps the first three characters and everything from index 7 on, so 13812345678
            // becomes 138****5678 and a seven-character name such as 1234567 becomes 123****.
            username = username.substring(0, 3) +"****"+ username.substring(7);
        }
		holder.discussname.setText(username);
		holder.discusstime.setText(dataList.get(position).getDate());
		holder.discussword.setText(dataList.get(position).getContent());


        // The same door_on drawable shows while loading and when loading fails; SOURCE caches the
        // downloaded original rather than resized copies.
        Glide.with(context)
                .load(dataList.get(position).getImgurl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.door_on)
                .error(R.drawable.door_on)
                .into(holder.discussimg);

        String servercounttx = dataList.get(position).getService_sd();
        Integer servercount = 0;
        // A null or empty score means zero stars; non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        if (servercounttx != null && servercounttx.length() > 0) {
            servercount = Integer.parseInt(servercounttx);
        }
        String speedcounttx = dataList.get(position).getExpress_sd();
        Integer speedcount = 0;
        if (speedcounttx != null && speedcounttx.length() > 0) {
            speedcount = Integer.parseInt(speedcounttx);
        }
        // Clearing first matters because a recycled row still holds the previous item's stars; a
        // score of 3 adds three xinxin images, and zero or a negative number adds none.
        holder.serverimg.removeAllViews();
        for (int i=0; i< servercount; i++) {
            ImageView xinxin = new ImageView(context);
            xinxin.setImageResource(R.drawable.xinxin);
            holder.serverimg.addView(xinxin);
        }
        holder.speedimg.removeAllViews();
        for (int i=0; i< speedcount; i++) {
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
