/*
 * Acts as the signed-in user's order hub: it shows the username from UserUtil, hosts a
 * NowOrderFragment in contentview and links to the profile, the order list, the status screens,
 * logout and the main screen. Sending a local broadcast with action
 * Constans.BROADCAST_ORDER_SHOW_DETAIL and an orderid extra switches the hosted order. The
 * receiver is registered at the end of onCreate and unregistered in onDestroy, so it only reacts
 * while this activity exists. setDefaultFragment runs before registration, so showOrderDetail
 * finds the instance it created.
 */
package com.melnorel.lehuishou.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnorel.lehuishou.MainActivity;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.config.Constans;
import com.melnorel.lehuishou.util.StringUtil;
import com.melnorel.lehuishou.util.UserUtil;

public class MyOrderActivity extends FragmentActivity {
    private String orderid;

    private NowOrderFragment nowOrderFragment;
    private OrderListFragment orderListFragment;
    private UserInfoFragment userInfoFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private TextView username;
    private TextView userinfo;
    private Button logut;
    private TextView orderlist;
    private LinearLayout noworder;
    private ImageView back8;
    private String usertel;
    private String token;

    private ImageView OrderTreat;
    private ImageView OrderInspection;
    private ImageView OrderComplete;

    /**
     * Passes the orderid extra, which may be null, straight to showOrderDetail.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String orderid = intent.getStringExtra("orderid");
            showOrderDetail(orderid);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the register in init so the broadcast
        // manager keeps no reference to a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void init() {
        initView();
        initData();
        // Registering after initData means nowOrderFragment already exists when the first
        // broadcast arrives.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(Constans.BROADCAST_ORDER_SHOW_DETAIL));
    }

    private void showOrderDetail(String orderid) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Creates a fragment only when none exists; after setDefaultFragment one always does, so
        // the existing instance is reused and only its order id changes.
        if (StringUtil.isBlank(nowOrderFragment)) {
            nowOrderFragment = new NowOrderFragment();
        }
        nowOrderFragment.setOrderid(orderid);
        // A fresh transaction is begun on every call because a transaction can be committed only
        // once.
        fragmentTransaction.replace(R.id.contentview, nowOrderFragment);
        fragmentTransaction.commit();
    }

    private void initView() {
        username = (TextView)findViewById(R.id.username);
        userinfo = (TextView)findViewById(R.id.userinfo);
        userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrderActivity.this, MyInfoActivity.class);
                startActivity(intent);
            }
        });
        logut = (Button)findViewById(R.id.myOrderLogoutButton);
        logut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared before navigating so MainActivity starts signed out;
                // CLEAR_TOP plus finish removes the hub from the stack.
                UserUtil.getInstance().clearSession();
                Intent intent = new Intent(MyOrderActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        orderlist = (TextView)findViewById(R.id.orderlist);
        orderlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full order list opens on top without finishing, so Back returns here.
                Intent intent = new Intent(MyOrderActivity.this, activity_order_1.class);
                startActivity(intent);
            }
        });
        back8 = (ImageView) findViewById(R.id.back8);
        back8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrderActivity.this, MainActivity.class);
                // Goes to MainActivity carrying the name as usertel but, unlike logout, does not
                // finish or clear the session.
                intent.putExtra("usertel", usertel);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        /**
         * 订单状态
         */
        OrderTreat = (ImageView) findViewById(R.id.OrderTreat);
        OrderInspection = (ImageView) findViewById(R.id.OrderInspection);
        OrderComplete = (ImageView) findViewById(R.id.OrderComplete);

        // Each status icon opens its own screen and finishes the hub.
        OrderTreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrderActivity.this, activity_order_2.class);
                startActivity(intent);
                finish();
            }
        });
        OrderInspection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrderActivity.this, activity_order_3.class);
                startActivity(intent);
                finish();
            }
        });
        OrderComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrderActivity.this, activity_order_4.class);
                startActivity(intent);
                finish();
            }
        });

    }

    private void initData() {
        // usertel holds UserUtil's username, which the header shows; token is read here but used
        // nowhere in this class.
        usertel = UserUtil.getInstance().getUsername();
        token = UserUtil.getInstance().getToken();
        username.setText(usertel);
        setDefaultFragment();
    }

    /**
     * Places nowOrderFragment into contentview. With no order id it shows the user's first order.
     * It is not added to the back stack, so Back leaves the hub instead of emptying it.
     */
    private void setDefaultFragment() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        nowOrderFragment = new NowOrderFragment();
        fragmentTransaction.add(R.id.contentview, nowOrderFragment);
        fragmentTransaction.commit();
    }
}
