/*
 * Shows the signed-in user's name taken from UserUtil and links back to the order hub and on to
 * the bank settings screen.
 */
package com.melnorel.lehuishou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.util.UserUtil;

public class MyInfoActivity extends FragmentActivity {
    private TextView usertel;
    private Button newOrderBackButton;
    private String username;

    private TextView banksetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        init();
    }

    //初始化
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        usertel = (TextView)findViewById(R.id.usertel);
        banksetting = (TextView) findViewById(R.id.banksetting);

        usertel.setText(username);

        newOrderBackButton = (Button) findViewById(R.id.newOrderBackButton);
        newOrderBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, MyOrderActivity.class);
                // CLEAR_TOP removes screens stacked above an existing MyOrderActivity, and finish
                // closes this one as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        banksetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so MYBankActivity starts with empty fields and fills them
                // from its own server request.
                Intent intent = new Intent(MyInfoActivity.this, MYBankActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Runs after initView has looked up usertel, so this is where the name reaches the screen.
        username = UserUtil.getInstance().getUsername();
        usertel.setText(username);
    }
}
