/*
 * Supplies banner pages for a rollviewpager StaticPagerAdapter, each page an ImageView that fills
 * the container. Pages come either from an int array of drawable resources or from a list of image
 * address strings loaded by Glide. The int array is used whenever StringUtil.isValid accepts it.
 * With the string constructor, a urls list parallel to the images gives each page a link that
 * opens in WebViewctivity on tap.
 */
package com.melnorel.lehuishou.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.ui.WebViewctivity;
import com.melnorel.lehuishou.util.StringUtil;

import java.net.URL;
import java.util.List;

public class TestNormalAdapter extends StaticPagerAdapter {
	private int[] imgs;
	private List<String> urls;
	private int index = 0;
	private java.util.List<String> imgsStr;
	private ImageView.ScaleType mScaleType;
	private Context context;
	private LayoutInflater infalter;

	public TestNormalAdapter() {
	}

	public TestNormalAdapter(Context context,int[] imgs, ImageView.ScaleType scaleType) {
		this.imgs = imgs;
		this.mScaleType = scaleType;
		this.context = context;
		this.infalter = LayoutInflater.from(context);
	}
	
	/**
	 * urls.get(i) is the link for page i and is read by index in the click handler.
	 */
	public TestNormalAdapter(List<String> imgsStr, Context context,List<String> urls,
			ImageView.ScaleType scaleType) {
		this.imgsStr = imgsStr;
		this.context = context;
		this.urls = urls;
		this.mScaleType = scaleType;
		this.infalter = LayoutInflater.from(context);
		
	}


	@Override
	public int getCount() {
		return StringUtil.isValid(imgs)?imgs.length:imgsStr.size();
	}

	@Override
	public View getView(ViewGroup container, int position) {
		index = position;
		ImageView view = new ImageView(container.getContext());
		if (StringUtil.isValid(imgs)) {
			view.setImageResource(imgs[position]);
		}else {
			// A failure while starting the Glide load is swallowed and leaves the page without an
			// image.
			try {
				Glide.with(context)
				.load(imgsStr.get(position)).placeholder(R.drawable.avator_default).error(R.drawable.avator_default)
				.into(view);
			} catch (Exception e) {
			}
		}
		// The tag carries the page position to the click handler.
		view.setTag(position);
		view.setScaleType(mScaleType);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(StringUtil.isValid(urls)){
				Intent intent = new Intent(context, WebViewctivity.class);
				String  url;
				try {
					// The tag round-trips through a string, e.g. 2 → "2" → urls.get(2). An index
					// past the end of urls throws and, like a malformed link, is caught, so
					// nothing opens.
					url = urls.get(Integer.parseInt(v.getTag().toString()));
					// Throws for a malformed link, so nothing is opened
					@SuppressWarnings("unused")
					URL geturl = new URL(url);
					intent.putExtra("url", url);
					context.startActivity(intent);
				} catch (Exception e) {

				}

				}
			}
		});

		return view;
	}
	
	

	static class ViewHolder {

		TextView tv_title;
		ImageView iv_icon;

	}
}
