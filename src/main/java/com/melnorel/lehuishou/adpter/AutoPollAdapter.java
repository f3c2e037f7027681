/*
 * Feeds a RecyclerView an effectively endless run of icon-and-label items by reporting
 * Integer.MAX_VALUE items and folding each position back onto the labels list with a modulo, while
 * the view holder caches the two child views so that binding only sets an image and a text.
 */
package com.melnorel.lehuishou.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnorel.lehuishou.R;

import java.util.List;

/**
 * Endless strip of icon and label badges: the count is Integer.MAX_VALUE and each position shows
 * badge position % labels.size(). icons and labels go in the same order.
 */
public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.ViewHolder> {
	private LayoutInflater infalter;
	private int[] icons;
	private List<String> labels;

	public AutoPollAdapter(Context context, int[] icons, List<String> labels) {
		this.infalter = LayoutInflater.from(context);
		this.icons = icons;
		this.labels = labels;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(infalter.inflate(R.layout.item_auto_poll, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Wraps any position into 0..labels.size()-1; for example, with 3 labels, position 7 gives
		// index 1. An empty labels list makes this modulo throw ArithmeticException, and icons
		// needs at least labels.size() entries.
		int index = position % labels.size();
		holder.autoPollIcon.setImageResource(icons[index]);
		holder.autoPollLabel.setText(labels.get(index));
	}

	@Override
	public int getItemCount() {
		return Integer.MAX_VALUE;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView autoPollIcon;
		TextView autoPollLabel;

		ViewHolder(View itemView) {
			super(itemView);
			autoPollIcon = (ImageView) itemView.findViewById(R.id.autoPollIcon);
			autoPollLabel = (TextView) itemView.findViewById(R.id.autoPollLabel);
		}
	}
}
