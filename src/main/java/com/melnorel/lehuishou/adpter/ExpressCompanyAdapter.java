/*
 * Turns a caller-supplied list of KDGS entries into express_company_item rows that show each
 * entry's name, reusing inflated rows through a one-field ViewHolder.
 */
package com.melnorel.lehuishou.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.KDGS;

import java.util.ArrayList;

public class ExpressCompanyAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<KDGS> mExpressCompanies;
    private Context context;

    public ExpressCompanyAdapter(Context context, ArrayList<KDGS> data) {
        this.context=context;
        // Keeps the caller's list object itself, so later changes to it show after
        // notifyDataSetChanged, and a null list makes getCount throw.
        mExpressCompanies = data;
        mInflater = LayoutInflater.from(context);
    }

    public Object getItem(int position) {
        return mExpressCompanies.get(position);
    }

    public int getCount() {
        return mExpressCompanies.size();
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView company;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.express_company_item, null);
            viewHolder.company = (TextView) convertView.findViewById(R.id.expressCompanyTextView);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position indexes straight into the shared list, while the row's tag supplies the cached
        // TextView so recycled rows skip findViewById.
        KDGS model = mExpressCompanies.get(position);
        viewHolder.company.setText(model.getName());
        return convertView;
    }
}
