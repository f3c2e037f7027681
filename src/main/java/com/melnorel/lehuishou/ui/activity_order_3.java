/*
 * Third of the four order-list screens. It shows an OrderListFragment3 in the contentview3
 * container. Tab labels one, two and four start their activity_order_N and finish this screen, and
 * the back button goes to MyOrderActivity the same way. tv_three_3 is never looked up because it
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

public class activity_order_3 extends FragmentActivity {
    private Button newOrderBackButton_3;
    private TextView tv_one_3;
    private TextView tv_two_3;
    private TextView tv_three_3;
    private TextView tv_four_3;

    //fragment
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private OrderListFragment3 orderListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_3);
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        newOrderBackButton_3 = (Button) findViewById(R.id.newOrderBackButton_3);
        // The label for this screen's own tab is skipped. Only the three labels that lead
        // elsewhere are found and given listeners.
        tv_one_3 = (TextView) findViewById(R.id.tv_one_3);
        tv_two_3 = (TextView) findViewById(R.id.tv_two_3);
        tv_four_3 = (TextView) findViewById(R.id.tv_four_3);
        newOrderBackButton_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_3.this, MyOrderActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tv_one_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_3.this, activity_order_1.class);
                startActivity(intent);
                finish();
            }
        });
        tv_two_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_3.this, activity_order_2.class);
                startActivity(intent);
                finish();
            }
        });
        tv_four_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_3.this, activity_order_4.class);
                startActivity(intent);
                finish();
            }
        });
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // A new activity starts with this field empty, so a fresh OrderListFragment3 is created on
        // each onCreate.
        if (StringUtil.isBlank(orderListFragment)) {
            orderListFragment = new OrderListFragment3();
        }
        // replace clears whatever fragment contentview3 holds, so a recreated screen ends up with
        // one list, not two.
        fragmentTransaction.replace(R.id.contentview3, orderListFragment);
        fragmentTransaction.commit();
    }
}
