/*
 * Shows the screen that follows an order submission and offers two exits. The close button returns
 * to MainActivity with FLAG_ACTIVITY_CLEAR_TOP. The order-center button picks OrderCenter or
 * MyOrderActivity depending on whether UserUtil holds a token.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melnorel.lehuishou.MainActivity;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.util.UserUtil;

public class OrderSubmitResult extends Activity {

    private Button closeButton;
    private Button myOrderCenterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit_result);
        // Runs after setContentView, because initView looks up the buttons in the inflated layout.
        initView();
    }

    private void initView(){
        closeButton = (Button) findViewById(R.id.submitCloseButton);
        myOrderCenterButton = (Button) findViewById(R.id.myOrderCenterButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderSubmitResult.this, MainActivity.class);
                // When MainActivity is already in the task, CLEAR_TOP finishes the activities
                // above it, including this one, instead of stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        myOrderCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only null counts as no token, so an empty token string still leads to
                // MyOrderActivity.
                Boolean logined = UserUtil.getInstance().getToken() != null ? true:false;
                if (!logined){
                    Intent intent = new Intent(OrderSubmitResult.this, OrderCenter.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(OrderSubmitResult.this, MyOrderActivity.class);
                    startActivity(intent);
                }
            }
        });

    }
}
