package com.melnorel.lehuishou.adpter;

import android.content.Context;

import com.melnorel.lehuishou.bean.TopType;

import java.util.List;

/**
 * Top-category rows of TypeActivity's drop-down; the same tiles as MenuGridAdapter.
 */
public class TopTypeAdapter extends MenuGridAdapter {

	public TopTypeAdapter(Context context, List<TopType> datas) {
		super(context, datas);
	}
}
