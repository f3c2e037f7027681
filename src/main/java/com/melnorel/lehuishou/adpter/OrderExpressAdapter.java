/*
 * Turns a list of MailInfo tracking events into list rows with two texts, the event description
 * and its time, keeping the list's own order. Rows are recycled: a fresh row is inflated and its
 * two TextViews are cached in a ViewHolder tag only when the list view hands in no convertView.
 */
package com.melnorel.lehuishou.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.MailInfo;

import java.util.List;

/**
 * Parcel trace rows: what happened (context) and when (time), in the order given.
 */
public class OrderExpressAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<MailInfo> mTraces;

    public OrderExpressAdapter(Context context, List<MailInfo> data) {
        mTraces = data;
        mInflater = LayoutInflater.from(context);
    }

    public Object getItem(int position) {
        return mTraces.get(position);
    }

    public int getCount() {
        return mTraces.size();
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView context;
        TextView time;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.express_trace_item, null);
            viewHolder.context = (TextView) convertView.findViewById(R.id.expressTraceContext);
            viewHolder.time = (TextView) convertView.findViewById(R.id.expressTraceTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads the event for this position and writes its description and time into the cached
        // views; both are set on every bind, so a recycled row never keeps text from the event it
        // showed before.
        MailInfo model = mTraces.get(position);
        viewHolder.context.setText(model.getContext());
        viewHolder.time.setText(model.getTime());
        return convertView;
    }
}
