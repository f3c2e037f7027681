/*
 * Second of the four order-list screens. It shows an OrderListFragment2 in the contentview2
 * container. The other three tab labels start activity_order_1, 3 or 4 and finish this screen, and
 * the back button returns to MyOrderActivity the same way. tv_two_2 is never looked up because it
 * is this screen's own tab, so that field stays null.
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

public class activity_order_2 extends FragmentActivity {
    private TextView tv_one_2;
    private TextView tv_two_2;
    private TextView tv_three_2;
    private TextView tv_four_2;
    private Button newOrderBackButton_2;

    //fragment
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private OrderListFragment2 orderListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_2);
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        newOrderBackButton_2 = (Button) findViewById(R.id.newOrderBackButton_2);
        newOrderBackButton_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_2.this, MyOrderActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Only the labels for other tabs are found and given listeners. The label for this
        // screen's own tab is left unbound.
        tv_one_2 = (TextView) findViewById(R.id.tv_one_2);
        tv_three_2 = (TextView) findViewById(R.id.tv_three_2);
        tv_four_2 = (TextView) findViewById(R.id.tv_four_2);
        tv_one_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_2.this, activity_order_1.class);
                startActivity(intent);
                finish();
            }
        });
        tv_three_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_2.this, activity_order_3.class);
                startActivity(intent);
                finish();
            }
        });
        tv_four_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_2.this, activity_order_4.class);
                startActivity(intent);
                finish();
            }
        });
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // A new activity starts with this field empty, so a fresh OrderListFragment2 is created on
        // each onCreate.
        if (StringUtil.isBlank(orderListFragment)) {
            orderListFragment = new OrderListFragment2();
        }
        // replace clears whatever fragment contentview2 holds, so a recreated screen ends up with
        // one list, not two.
        fragmentTransaction.replace(R.id.contentview2, orderListFragment);
        fragmentTransaction.commit();
    }

}
