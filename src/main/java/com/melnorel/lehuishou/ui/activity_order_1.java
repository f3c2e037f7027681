/*
 * First of four order-list screens that share one row of tab labels plus a back button. Each label
 * for another tab starts the matching activity_order_N and finishes this one, so switching tabs
 * replaces the screen instead of stacking copies. The back button returns to MyOrderActivity the
 * same way. The list itself comes from an OrderListFragment placed into the contentview container.
 * The list view, adapter, bean list, data list and page/size fields are declared or looked up here
 * but take no other part in this class's shown code.
 */
package com.melnorel.lehuishou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.MyOrderBean;
import com.melnorel.lehuishou.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class activity_order_1 extends FragmentActivity {
    private TextView tv_one_1;
    private TextView tv_two_1;
    private TextView tv_three_1;
    private TextView tv_four_1;
    private Button newOrderBackButton_1;
    private SimpleAdapter sa;
    private ListView orderinfolist_1;
    private List<MyOrderBean> myOrderBeanList = new ArrayList<>();
    List<HashMap<String, Object>> data = new ArrayList<>();
    private int page=1;
    private int size=15;

    //fragment
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private OrderListFragment orderListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_1);
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        orderinfolist_1 = (ListView) findViewById(R.id.orderinfolist_1);
        newOrderBackButton_1 = (Button) findViewById(R.id.newOrderBackButton_1);
        newOrderBackButton_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_1.this, MyOrderActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tv_one_1 = (TextView) findViewById(R.id.tv_one_1);
        tv_two_1 = (TextView) findViewById(R.id.tv_two_1);
        tv_three_1 = (TextView) findViewById(R.id.tv_three_1);
        tv_four_1 = (TextView) findViewById(R.id.tv_four_1);
        // tv_one_1 gets no click listener because it is the label for this screen's own tab.
        tv_two_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_1.this, activity_order_2.class);
                startActivity(intent);
                finish();

            }
        });
        tv_three_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_1.this, activity_order_3.class);
                startActivity(intent);
                finish();

            }
        });
        tv_four_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_order_1.this, activity_order_4.class);
                startActivity(intent);
                finish();
            }
        });
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The field is always empty in a newly created activity, so this branch creates the
        // fragment each time onCreate runs.
        if (StringUtil.isBlank(orderListFragment)) {
            orderListFragment = new OrderListFragment();
        }
        // replace first removes any fragment already in contentview. After recreation the restored
        // list is swapped out instead of a second one being stacked on top.
        fragmentTransaction.replace(R.id.contentview, orderListFragment);
        // Committing inside onCreate happens before any instance state is saved, which commit
        // requires.
        fragmentTransaction.commit();
    }
}
