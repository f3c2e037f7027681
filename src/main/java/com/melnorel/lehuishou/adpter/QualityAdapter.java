/*
 * Lists QualityBean rows, each showing a name, a value and a marker image chosen from that value.
 * getView inflates a new row on each call and ignores convertView, so each ViewHolder lives only
 * for that one call.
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
import com.melnorel.lehuishou.bean.QualityBean;
import com.melnorel.lehuishou.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QualityAdapter extends BaseAdapter 
{
	private List<QualityBean> dataList = new ArrayList<QualityBean>();
	private LayoutInflater infalter;
	private Context context;
	public QualityAdapter()
	{  
		
	}
	/**
	 * Keeps the caller's list itself, so getCount and getView read it as it stands when they are
	 * called.
	 */
	public QualityAdapter(Context context ,List<QualityBean> datas){
		infalter = LayoutInflater.from(context);
		this.context = context;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = infalter.inflate(R.layout.activity_quality_listvitem, null);
		ViewHolder holder = new ViewHolder();
		holder.quality_item_name = (TextView) itemView.findViewById(R.id.quality_item_name);
		holder.quality_item_value = (TextView) itemView.findViewById(R.id.quality_item_value);
		holder.quality_item_true = (ImageView) itemView.findViewById(R.id.quality_item_true);
		holder.quality_item_false = (ImageView) itemView.findViewById(R.id.quality_item_false);
		holder.quality_item_name.setText(dataList.get(position).getName());
		holder.quality_item_value.setText(dataList.get(position).getValue());
		// A value that passes these checks and equals "一致" shows the true marker. Any other value
		// that passes, e.g. "x", shows the false marker. A value that fails the checks hides both
		// markers.
		if(StringUtil.isValid(dataList.get(position).getValue())&&dataList.get(position).getValue()!=null&&dataList.get(position).getValue()!="")
		{
			if(dataList.get(position).getValue().equals("一致"))
			{
				holder.quality_item_true.setVisibility(View.VISIBLE);
				holder.quality_item_false.setVisibility(View.GONE);

			}else
			{
				holder.quality_item_true.setVisibility(View.GONE);
				holder.quality_item_false.setVisibility(View.VISIBLE);

			}
		}else
		{
			holder.quality_item_true.setVisibility(View.GONE);
			holder.quality_item_false.setVisibility(View.GONE);
		}
		
		return itemView;
	}

	static class ViewHolder {
		TextView quality_item_name;
		TextView quality_item_value;
		ImageView quality_item_true;
		ImageView quality_item_false;
	}
}
