/*
 * Shows SubType products as a numbered ranking: each row gets its position plus one as a badge,
 * next to the product name. additem appends items and removeAll clears them, and neither notifies
 * the list. The ViewHolder, kept as each row's tag, also carries that row's goods_id, productimg
 * and ishot.
 */
package com.melnorel.lehuishou.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.SubType;

import java.util.ArrayList;
import java.util.List;

public class SubTypeAdapter extends BaseAdapter {

	private LayoutInflater infalter;
	private List<SubType> dataList;

	/**
	 * Leaves the inflater and the list null, so use the Context constructor.
	 */
	public SubTypeAdapter() {

	}

	public SubTypeAdapter(Context context) {
		 this.infalter = LayoutInflater.from(context);
		 this.dataList = new ArrayList<>();
	}

	public void additem(List<SubType> datas) {
		dataList.addAll(datas);
	}
	
	public void removeAll(){
		
		dataList.clear();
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
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.subtype_item, null);
			holder = new ViewHolder();
			holder.itemno = (TextView) convertView.findViewById(R.id.itemno);
			holder.subtypename = (TextView) convertView.findViewById(R.id.subtypename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itemno.setText(String.valueOf(position + 1));
		// Positions 0, 1 and 2 get red, yellow and green badges, and position 3 shows "4" on gray.
		// Gray is set explicitly so a recycled top-three row loses its color.
		if (position == 0) {
			holder.itemno.setBackgroundResource(R.drawable.textviewborder_redradius);
		} else if (position == 1) {
			holder.itemno.setBackgroundResource(R.drawable.textviewborder_yellowradius);
		} else if (position == 2) {
			holder.itemno.setBackgroundResource(R.drawable.textviewborder_greenradius);
		} else
			holder.itemno.setBackgroundResource(R.drawable.textviewborder_grayradius);

		holder.subtypename.setText(dataList.get(position).getProductname());
		// Rewritten on every bind so a recycled row's holder describes its current product.
		holder.goods_id = dataList.get(position).getGoods_id();
		holder.productimg  = dataList.get(position).getProductimg();
		holder.ishot  = dataList.get(position).getIshot();
		return convertView;
	}

	static class ViewHolder {
		TextView itemno;
		TextView subtypename;
		String goods_id;
		String productimg;
		String ishot;
	}
}
