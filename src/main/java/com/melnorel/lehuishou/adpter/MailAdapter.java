package com.melnorel.lehuishou.adpter;

import android.app.Activity;

import com.melnorel.lehuishou.bean.MailInfo;

import java.util.List;

/**
 * The parcel trace list of NowOrderFragment; same rows as OrderExpressAdapter.
 */
public class MailAdapter extends OrderExpressAdapter {

    public MailAdapter(Activity activity, List<MailInfo> data) {
        super(activity, data);
    }
}
