/*
 * Holds a list of TypeItem brands that starts empty, is filled through addItem and emptied through
 * removeAll, and shows each brand's name in a recycled row. The list is private and only those two
 * methods change it, so the adapter owns its contents.
 */
package com.melnorel.lehuishou.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.TypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * List of brands by name. getView also works with a null parent.
 */
public class ParentTypeAdapter extends BaseAdapter {

	private LayoutInflater infalter;
	private List<TypeItem> dataList;

	public ParentTypeAdapter(Context context) {
		 this.infalter = LayoutInflater.from(context);
		 this.dataList = new ArrayList<>();
	}

	/**
	 * Appends without notifying. The caller must call notifyDataSetChanged after this or
	 * removeAll.
	 */
	public void addItem(List<TypeItem> datas) {
		// addAll copies the element references from the given list into the adapter's own
		// ArrayList, so later changes to the caller's list do not reach the adapter; a null
		// argument throws NullPointerException.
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
			convertView = infalter.inflate(R.layout.parent_type_item, null);
			holder = new ViewHolder();
			holder.parentTypeName = (TextView) convertView.findViewById(R.id.parentTypeName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.parentTypeName.setText(dataList.get(position).getBrandname());
		return convertView;
	}

	static class ViewHolder {
		TextView parentTypeName;
	}
}
