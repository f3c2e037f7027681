/*
 * Shows search results as rows with the product name, a price line with the price highlighted, a
 * product image loaded by Glide, and a button that opens CountPriceActivity for that product.
 * additem appends rows and removeAll clears them. Neither one notifies the list, so callers
 * refresh it themselves, e.g. with notifyDataSetChanged.
 */
package com.melnorel.lehuishou.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.Searchbean;
import com.melnorel.lehuishou.ui.CountPriceActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater infalter;
	private List<Searchbean> dataList;

	/**
	 * Leaves dataList null, so only the Context constructor gives an adapter whose getCount works.
	 */
	public SearchAdapter() {

	}

	public SearchAdapter(Context context) {
		this.context = context;
		this.infalter = LayoutInflater.from(this.context);
		this.dataList = new ArrayList<>();
	}

	public void additem(List<Searchbean> datas) {
		dataList.addAll(datas);
	}

	public void removeAll() {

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
			convertView = infalter.inflate(R.layout.search_item, null);
			holder = new ViewHolder();
			holder.pname = (TextView) convertView.findViewById(R.id.pname);
			holder.pprice = (TextView) convertView.findViewById(R.id.pprice);
			holder.topg = (TextView) convertView.findViewById(R.id.topg);
			holder.pimg = (ImageView) convertView.findViewById(R.id.pimg);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.pname.setText(dataList.get(position).getProductname());
		String pricttx = dataList.get(position).getPrice();
		String text = "当前回收均价：¥"+pricttx+" 元";
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// For price "12.5", the text has eight characters ending in ¥ before the price. The span
		// runs from 7 to 7 + 4 + 1 = 12, covering ¥ and the four price characters but not the
		// space and unit after them.
		ForegroundColorSpan redWord = new ForegroundColorSpan(Color.parseColor("#ff9900"));
		// Highlight the currency sign and the price
		style.setSpan(redWord, text.indexOf("¥"), text.indexOf("¥") + pricttx.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.pprice.setText(style); 
		// The default avatar shows while the image loads and when it fails to load.
		Glide.with(context)
				.load(dataList.get(position).getProductimg()).placeholder(R.drawable.avator_default).error(R.drawable.avator_default)
				.into(holder.pimg);
		// Rebound on every bind so a recycled row opens the product at its current position; the
		// title extra is always the same.
		holder.topg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CountPriceActivity.class);
				intent.putExtra("goods_id", dataList.get(position).getGoods_id());
				intent.putExtra("goodsname", dataList.get(position).getProductname());
				intent.putExtra("goodsimg", dataList.get(position).getProductimg());
				intent.putExtra("uptitle","评估价格");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView pimg;
		TextView pname;
		TextView pprice;
		TextView topg;

	}
}
