package com.melnorel.lehuishou.adpter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The city grid of SelectCityActivity; same cells as CityGridAdapter.
 */
public class SupportCityGridAdapter extends CityGridAdapter {

    public SupportCityGridAdapter(Context context, ArrayList<String> data) {
        super(context, data);
    }
}
