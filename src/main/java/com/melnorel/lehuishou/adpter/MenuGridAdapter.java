/*
 * Binds a list of TopType records into grid tiles, each tile an image loaded asynchronously by
 * Universal Image Loader from the record's URL plus a name text. Tiles are recycled through a
 * ViewHolder kept in the view's tag, so only newly inflated tiles look up their child views.
 */
package com.melnorel.lehuishou.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.TopType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Category tiles: image from image_url (through ImageLoader, which must be initialised first) and
 * the brand name. getItem returns the TopType.
 */
public class MenuGridAdapter extends BaseAdapter {

	private LayoutInflater infalter;
	private List<TopType> dataList;

	public MenuGridAdapter(Context context, List<TopType> datas) {
		this.infalter = LayoutInflater.from(context);
		this.dataList = datas;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.item_menu_grid, null);
			holder = new ViewHolder();
			holder.menuGridImage = (ImageView) convertView.findViewById(R.id.menuGridImage);
			holder.menuGridName = (TextView) convertView.findViewById(R.id.menuGridName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// displayImage runs on every bind, including recycled tiles, so a reused ImageView is
		// always re-requested with the URL of its current position rather than left with the
		// picture of the item it showed before.
		ImageLoader.getInstance().displayImage(dataList.get(position).getImage_url(), holder.menuGridImage);
		holder.menuGridName.setText(dataList.get(position).getBrandname());
		return convertView;
	}

	static class ViewHolder {
		ImageView menuGridImage;
		TextView menuGridName;
	}
}
