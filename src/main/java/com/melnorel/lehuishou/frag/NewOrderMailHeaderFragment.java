/*
 * Draws a four-step progress header for an order sent by mail, with steps 2 to 4 driven by an int
 * bit mask of Constans ORDER_FILL_* flags. The mask changes either through setFillSteps, which
 * replaces it, or through a local broadcast whose "mask" and "switch" extras are merged into it by
 * Util.switchOn or Util.switchOff. Each change ends in changeProgressTo, which repaints the step
 * icons and labels. The receiver is registered when the view is created and is unregistered in
 * onDestroy.
 */
package com.melnorel.lehuishou.frag;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.config.Constans;
import com.melnorel.lehuishou.util.Util;

public class NewOrderMailHeaderFragment extends Fragment {

    private ImageView newOrderMailStep1Image;
    private TextView newOrderMailStep1Label;
    private ImageView newOrderMailStep2Image;
    private TextView newOrderMailStep2Label;
    private ImageView newOrderMailStep3Image;
    private TextView newOrderMailStep3Label;
    private ImageView newOrderMailStep4Image;
    private TextView newOrderMailStep4Label;


    /**
     * Starts at 0, so only step 1 shows as active. The mask is a field of the fragment, so it
     * outlives each view and is repainted when a view is created.
     */
    private int fillSteps = 0;
    public int getFillSteps() {return fillSteps; }
    /**
     * Replaces the whole mask, unlike the broadcast, which only merges the bits it carries. When
     * the fragment is detached, the value is stored but not painted.
     */
    public void setFillSteps(int fillSteps) { this.fillSteps = fillSteps; changeProgressTo(fillSteps);}

    private BroadcastReceiver mFillStepsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "mask" passes the current mask itself as the mask argument, and
            // one without "switch" is treated as switching on.
            int mask = intent.getIntExtra("mask", fillSteps);
            boolean on = intent.getBooleanExtra("switch", true);
            if (on) {
                fillSteps = Util.switchOn(fillSteps, mask);
            } else {
                fillSteps = Util.switchOff(fillSteps, mask);
            }
            changeProgressTo(fillSteps);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_new_order_mail_header, container, false);
        initViews(view);
        // A mask set before the view existed, or kept while it was gone, is painted now.
        changeProgressTo(fillSteps);
        // Registering only after initViews means a broadcast can never reach changeProgressTo
        // before the step views are found.
        configBroadcastReceiver();
        return view;
    }

    private void configBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFillStepsReceiver, new IntentFilter(Constans.NEW_ORDER_FILL_STEP_MASK_CHANGED));
    }

    @Override
    public void onDestroy() {
        // Unregistering here, rather than when the view goes, keeps the mask updated by broadcasts
        // for the fragment's whole life.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFillStepsReceiver);
        super.onDestroy();
    }

    private void initViews(View view) {
        newOrderMailStep1Image = (ImageView) view.findViewById(R.id.newOrderMailStep1Image);
        newOrderMailStep2Image = (ImageView) view.findViewById(R.id.newOrderMailStep2Image);
        newOrderMailStep3Image = (ImageView) view.findViewById(R.id.newOrderMailStep3Image);
        newOrderMailStep4Image = (ImageView) view.findViewById(R.id.newOrderMailStep4Image);

        newOrderMailStep1Label = (TextView) view.findViewById(R.id.newOrderMailStep1Label);
        newOrderMailStep2Label = (TextView) view.findViewById(R.id.newOrderMailStep2Label);
        newOrderMailStep3Label = (TextView) view.findViewById(R.id.newOrderMailStep3Label);
        newOrderMailStep4Label = (TextView) view.findViewById(R.id.newOrderMailStep4Label);
        // Step 1 is painted active only here. changeProgressTo handles only steps 2 to 4, so step
        // 1 never goes back to inactive.
        int activeColor = Util.getColorWithId(getActivity(),R.color.black_color);
        newOrderMailStep1Image.setImageResource(R.drawable.black_circle_fill);
        newOrderMailStep1Label.setTextColor(activeColor);
    }


    /*
    根据步骤掩码刷新各步骤的图标与文字颜色
     */
    public void changeProgressTo(int fillSteps){
        // Does nothing while detached, because the colors need a Context. The mask itself is kept
        // and painted when the view is created again.
        if( getActivity()!= null) {
            int activeColor = Util.getColorWithId(getActivity(), R.color.black_color);
            int inactiveColor = Util.getColorWithId(getActivity(), R.color.colorDarkGray);
            // The bits are checked in the order type, bank, success. A later check can only turn
            // step 2 on and never off, so step 2 shows active if any of the three bits is set. For
            // mask 0x10, step 2 is first painted inactive and then repainted active by the success
            // check. ORDER_FILL_ORDER_INFO is not checked, so a mask of 0x04 alone leaves steps 2
            // to 4 inactive.
            if (Util.isSwitchOn(fillSteps, Constans.ORDER_FILL_ORDER_TYPE)) {
                newOrderMailStep2Image.setImageResource(R.drawable.black_circle_fill);
                newOrderMailStep2Label.setTextColor(activeColor);
            } else {
                newOrderMailStep2Image.setImageResource(R.drawable.circle_black);
                newOrderMailStep2Label.setTextColor(inactiveColor);
            }
            // The bank bit lights steps 2 and 3 together.
            if (Util.isSwitchOn(fillSteps, Constans.ORDER_FILL_ORDER_BANK)) {
                newOrderMailStep2Image.setImageResource(R.drawable.black_circle_fill);
                newOrderMailStep2Label.setTextColor(activeColor);
                newOrderMailStep3Image.setImageResource(R.drawable.black_circle_fill);
                newOrderMailStep3Label.setTextColor(activeColor);
            } else {
                newOrderMailStep3Image.setImageResource(R.drawable.circle_black);
                newOrderMailStep3Label.setTextColor(inactiveColor);
            }
            // The success bit lights steps 2 and 4 but not 3. For mask 0x12, steps 2 and 4 are
            // active and step 3 stays inactive.
            if (Util.isSwitchOn(fillSteps, Constans.ORDER_FILL_ORDER_SUCCESS)) {
                newOrderMailStep2Image.setImageResource(R.drawable.black_circle_fill);
                newOrderMailStep2Label.setTextColor(activeColor);
                newOrderMailStep4Image.setImageResource(R.drawable.black_circle_fill);
                newOrderMailStep4Label.setTextColor(activeColor);
            } else {
                newOrderMailStep4Image.setImageResource(R.drawable.circle_black);
                newOrderMailStep4Label.setTextColor(inactiveColor);
            }
        }
    }
}
