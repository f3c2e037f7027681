/*
 * Draws a three-step progress header for an order picked up from the customer, driven by an int
 * bit mask of Constans ORDER_FILL_* flags. setFillSteps replaces the mask, while a local broadcast
 * with "mask" and "switch" extras merges into it through Util.switchOn or Util.switchOff. Both
 * then repaint through changeProgressTo. Only the type and success bits affect this header. The
 * receiver lives from view creation until onDestroy.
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

public class NewOrderPickupHeaderFragment extends Fragment {
    private ImageView newOrderPickupStep1Image;
    private TextView newOrderPickupStep1Label;
    private ImageView newOrderPickupStep2Image;
    private TextView newOrderPickupStep2Label;
    private ImageView newOrderPickupStep3Image;
    private TextView newOrderPickupStep3Label;
    /**
     * Defaults to 0, which leaves steps 2 and 3 inactive. The mask is a field of the fragment, so
     * it outlives each view.
     */
    private int fillSteps;
    public int getFillSteps() {return fillSteps; }
    /**
     * Replaces the whole mask. While the fragment is detached, the value is kept but not painted.
     */
    public void setFillSteps(int fillSteps) { this.fillSteps = fillSteps; changeProgressTo(fillSteps);}

    private BroadcastReceiver mFillStepsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a "mask" extra, the current mask is used as the mask argument. Without
            // "switch", the broadcast counts as switching on.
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

    private void configBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFillStepsReceiver, new IntentFilter(Constans.NEW_ORDER_FILL_STEP_MASK_CHANGED));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_new_order_pickup_header, container, false);
        initViews(view);
        // A mask set before the view existed, or kept while it was gone, is painted now.
        changeProgressTo(fillSteps);
        // Registered after initViews so a broadcast can never paint step views that have not yet
        // been found.
        configBroadcastReceiver();
        return view;
    }

    @Override
    public void onDestroy() {
        // Kept registered until onDestroy, so broadcasts arriving after the view is gone still
        // update the mask.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFillStepsReceiver);
        super.onDestroy();
    }

    private void initViews(View view) {
        newOrderPickupStep1Image = (ImageView) view.findViewById(R.id.newOrderPickupStep1Image);
        newOrderPickupStep2Image = (ImageView) view.findViewById(R.id.newOrderPickupStep2Image);
        newOrderPickupStep3Image = (ImageView) view.findViewById(R.id.newOrderPickupStep3Image);

        newOrderPickupStep1Label = (TextView) view.findViewById(R.id.newOrderPickupStep1Label);
        newOrderPickupStep2Label = (TextView) view.findViewById(R.id.newOrderPickupStep2Label);
        newOrderPickupStep3Label = (TextView) view.findViewById(R.id.newOrderPickupStep3Label);

        int activeColor = Util.getColorWithId(getActivity(),R.color.black_color);


        // Step 1 is set active once here. changeProgressTo never touches it.
        newOrderPickupStep1Image.setImageResource(R.drawable.black_circle_fill);
        newOrderPickupStep1Label.setTextColor(activeColor);
    }

    public void changeProgressTo(int fillSteps){
        // Nothing is painted without an Activity, since the colors need a Context. The mask is
        // still kept and is drawn again in onCreateView.
        if( getActivity()!= null) {
            int activeColor = Util.getColorWithId(getActivity(), R.color.black_color);
            int inactiveColor = Util.getColorWithId(getActivity(), R.color.colorDarkGray);
            // The bank and info bits are never checked here, so a mask of 0x08 or 0x04 alone
            // leaves steps 2 and 3 inactive.
            if (Util.isSwitchOn(fillSteps, Constans.ORDER_FILL_ORDER_TYPE)) {
                newOrderPickupStep2Image.setImageResource(R.drawable.black_circle_fill);
                newOrderPickupStep2Label.setTextColor(activeColor);
            } else {
                newOrderPickupStep2Image.setImageResource(R.drawable.circle_black);
                newOrderPickupStep2Label.setTextColor(inactiveColor);
            }
            // The success check runs last and can only turn step 2 on. A mask of 0x10 therefore
            // shows steps 2 and 3 both active, even though the type check painted step 2 inactive.
            if (Util.isSwitchOn(fillSteps, Constans.ORDER_FILL_ORDER_SUCCESS)) {
                newOrderPickupStep2Image.setImageResource(R.drawable.black_circle_fill);
                newOrderPickupStep2Label.setTextColor(activeColor);
                newOrderPickupStep3Image.setImageResource(R.drawable.black_circle_fill);
                newOrderPickupStep3Label.setTextColor(activeColor);
            } else {
                newOrderPickupStep3Image.setImageResource(R.drawable.circle_black);
                newOrderPickupStep3Label.setTextColor(inactiveColor);
            }
        }
    }
}
