/*
 * Fourth of the four order-list screens. It shows an OrderListFragment4 in the contentview4
 * container. Tab labels one to three start their activity_order_N and finish this screen, and the
 * back button goes to MyOrderActivity the same way. tv_four_4 is never looked up because it is
 * this screen's own tab, so that field stays null.
 */
package com.melnorel.lehuishou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.util.StringUtil;

public class activity_order_4 extends FragmentActivity {
    private Button newOrderBackButton_4;
    private TextView tv_one_4;
    private TextView tv_two_4;
    private TextView tv_three_4;
    private TextView tv_four_4;

    //fragment
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private OrderListFragment4 orderListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_4);
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        newOrderBackButton_4 = (Button) findViewById(R.id.newOrderBackButton_4);
        // Only the labels for the other three tabs are found. Each one leads to another screen,
        // and this screen finishes when it is left.
        tv_one_4 = (TextView) findViewById(R.id.tv_one_4);
        tv_two_4 = (TextView) findViewById(R.id.tv_two_4);
        tv_three_4 = (TextView) findViewById(R.id.tv_three_4);
        newOrderBackButton_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_4.this, MyOrderActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tv_one_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_4.this, activity_order_1.class);
                startActivity(intent);
                finish();
            }
        });
        tv_two_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_4.this, activity_order_2.class);
                startActivity(intent);
                finish();
            }
        });
        tv_three_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_4.this, activity_order_3.class);
                startActivity(intent);
               finish();
            }
        });
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // A new activity starts with this field empty, so a fresh OrderListFragment4 is created on
        // each onCreate.
        if (StringUtil.isBlank(orderListFragment)) {
            orderListFragment = new OrderListFragment4();
        }
        // replace clears whatever fragment contentview4 holds, so a recreated screen ends up with
        // one list, not two.
        fragmentTransaction.replace(R.id.contentview4, orderListFragment);
        fragmentTransaction.commit();
    }
}
