/*
 * Shows recycling records as onreciever_item rows with device name, recycle price, time and the
 * user field, reusing rows through ViewHolder tags.
 */
package com.melnorel.lehuishou.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.HomeReceive;
import com.melnorel.lehuishou.crash.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class OnRecieverListAdapter extends BaseAdapter {
	private LayoutInflater infalter; // 视图容器
	private List<HomeReceive> dataList = new ArrayList<HomeReceive>();

	/**
	 * Leaves the inflater null, so getView needs an instance from the two-argument constructor.
	 */
	public OnRecieverListAdapter() {
	}

	// 初始化构造函数
	public OnRecieverListAdapter(Context context,List<HomeReceive> datas) {
		infalter = LayoutInflater.from(context);
		// Replaces the empty default with the caller's list object, so updates to that list appear
		// after notifyDataSetChanged.
		dataList = datas;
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
			convertView = infalter.inflate(R.layout.onreciever_item, null);
			holder = new ViewHolder();
			holder.devicename = (TextView) convertView.findViewById(R.id.devicename);
			holder.deviceprice = (TextView) convertView.findViewById(R.id.deviceprice);
			holder.saletime = (TextView) convertView.findViewById(R.id.saletime);
			holder.salephone = (TextView) convertView.findViewById(R.id.salephone);
			convertView.setTag(holder);

		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.devicename.setText(dataList.get(position).getProduct_name());
		// The literal .00 is appended to the price string, so a price of 200 shows as 回收价:200.00.
		holder.deviceprice.setText("回收价:"+dataList.get(position).getPrice()+".00");
		// addtime must parse as a long millisecond count; other text makes Long.parseLong throw
		// NumberFormatException.
		holder.saletime.setText(DateUtil.getDateTimeFromMillis(Long.parseLong(dataList.get(position).getAddtime())));
		holder.salephone.setText(dataList.get(position).getUser());
		return convertView;
	}

	static class ViewHolder {
		TextView devicename;
		TextView deviceprice;
		TextView saletime;
		TextView salephone;
	}

}
