/*
 * Lets the user choose between pickup and mail for a new order, marking the chosen cell with a
 * blue circle. The method field holds the current code. A tap sets the field, repaints both cells
 * and sends a local NEW_ORDER_METHOD_CHANGED broadcast with the code. The field must be set
 * through setMethod before the view is created.
 */
package com.melnorel.lehuishou.frag;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.config.Constans;

public class NewOrderMethodFragment extends Fragment {

    static final String TAG = "NewOrderMethodFragment";
    private RelativeLayout mPickupCell;
    private RelativeLayout mMailCell;
    private ImageView pickupSelectImage;
    private ImageView mailSelectImage;
    /**
     * Holds Constans.ORDER_METHOD_PICKUP or ORDER_METHOD_MAIL. It must be non-null by
     * onCreateView, because changeMethod calls equals on it.
     */
    private String method;
    public String getMethod() {
        return method;
    }
    /**
     * Only stores the value. It neither repaints nor broadcasts, so the change shows at the next
     * onCreateView.
     */
    public void setMethod(String method) {
        this.method = method;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_new_order_types, container, false);
        mPickupCell = (RelativeLayout) view.findViewById(R.id.pickupCell);
        mMailCell = (RelativeLayout) view.findViewById(R.id.mailCell);
        pickupSelectImage = (ImageView) view.findViewById(R.id.pickupSelectImage);
        mailSelectImage = (ImageView) view.findViewById(R.id.mailSelectImage);

        configViews();
        // Restores the selection drawn for the stored method. A null method throws a
        // NullPointerException here.
        changeMethod(method);
        return view;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app for the action
     * get the new code.
     */
    private void notifyMethodChanged(String method) {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getActivity());
        Intent intent = new Intent(Constans.NEW_ORDER_METHOD_CHANGED);
        intent.putExtra("method", method);
        bm.sendBroadcast(intent);
    }

    /**
     * Compares against the pickup code only, so an unknown value shows mail as selected.
     */
    private void changeMethod(String method) {
        if (method.equals(Constans.ORDER_METHOD_PICKUP)){
            pickupSelectImage.setImageResource(R.drawable.blue_circle);
            mailSelectImage.setImageResource(R.drawable.circle_black);
        } else {
            pickupSelectImage.setImageResource(R.drawable.circle_black);
            mailSelectImage.setImageResource(R.drawable.blue_circle);
        }
    }

    private void configViews(){
        mPickupCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is set first so getMethod agrees with the screen before listeners hear
                // of it. The broadcast goes out even when the same cell is tapped again.
                method = Constans.ORDER_METHOD_PICKUP;
                changeMethod(method);
                notifyMethodChanged(method);
            }
        });
        mMailCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method = Constans.ORDER_METHOD_MAIL;
                changeMethod(method);
                notifyMethodChanged(method);
            }
        });
    }
}
