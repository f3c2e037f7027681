/*
 * Binds the options of one PingGu as grid cells, using the list from its getDetail(). Each cell
 * shows the option text and shows the image view only when StringUtil.isValid accepts the option's
 * img. An option is marked as chosen when its composite key is found in the static
 * PingGuAdapter.conf or PingGuAdapter.desc collections. Tapping the image opens ShowImg with the
 * option's img and info.
 */
package com.melnorel.lehuishou.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.PingGu;
import com.melnorel.lehuishou.bean.PingGuItem;
import com.melnorel.lehuishou.ui.ShowImg;
import com.melnorel.lehuishou.util.StringUtil;

import java.util.ArrayList;

public class PingGuItemAdapter extends BaseAdapter {
	private ArrayList<PingGuItem> dataList = new ArrayList<PingGuItem>();
	private Context mContext;
	private LayoutInflater infalter;
	private PingGu data;
	private String parentposition;
	/**
	 * Leaves the context, inflater and data unset, so getView works only after the three-argument
	 * constructor.
	 */
	public PingGuItemAdapter() {

	}

	/**
	 * data must not be null; position is used only as the last part of each cell's key.
	 */
	public PingGuItemAdapter(Context context,PingGu data,String position) {
		mContext = context;
		infalter = LayoutInflater.from(mContext);
		this.data = data;
		dataList = this.data.getDetail();
		this.parentposition = position;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new cell stores its ViewHolder as the plain tag and a recycled one hands it back, so
		// the three views are looked up once per cell.
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.pggrid_item, null);
			holder = new ViewHolder();
			holder.itemname = (TextView) convertView.findViewById(R.id.itemname);
			holder.itemimg =(ImageView) convertView.findViewById(R.id.itemimg);
			holder.rightpng =(ImageView) convertView.findViewById(R.id.rightpng);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Key identifying this option, set on every bind because a recycled cell may show another
		// option: flag##id##type##itemId##position##parentPosition
		String tag = data.getFlag()+"##"+data.getId()+"##"+data.getType()+"##"+dataList.get(position).getId()+"##"+String.valueOf(position)+"##"+parentposition;
		// Stored under R.id.tag_flag, apart from the plain tag that holds the ViewHolder. For flag
		// "a", id "5", type "2", option id "9", position 0 and parent "3", the key is
		// a##5##2##9##0##3.
		convertView.setTag(R.id.tag_flag,tag);
		// A key found in either conf or desc marks the option as chosen: red border and check
		// image. Any other option shows the plain border.
		holder.itemname.setBackgroundResource(R.drawable.border_grayradius1);
		holder.rightpng.setVisibility(View.GONE);
		if(PingGuAdapter.conf.contains(convertView.getTag(R.id.tag_flag))){
			holder.itemname.setBackgroundResource(R.drawable.border_redradius);
			holder.rightpng.setVisibility(View.VISIBLE);
		}
		
		if(PingGuAdapter.desc.contains(convertView.getTag(R.id.tag_flag))){
			holder.itemname.setBackgroundResource(R.drawable.border_redradius);
			holder.rightpng.setVisibility(View.VISIBLE);
		}
		holder.itemname.setText(dataList.get(position).getText());
		if(StringUtil.isValid(dataList.get(position).getImg())){
			holder.itemimg.setVisibility(View.VISIBLE);
		} else {
			holder.itemimg.setVisibility(View.GONE);
		}
		// Replaced on every bind so the listener reads the option at this cell's current position.
		holder.itemimg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();    
				intent.setClass(mContext, ShowImg.class);   
				String img = dataList.get(position).getImg();
				String info = dataList.get(position).getInfo();
				intent.putExtra("img", img.toString());
				intent.putExtra("info", info.toString());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView itemimg;
		ImageView rightpng;
		TextView itemname;
	}
}
