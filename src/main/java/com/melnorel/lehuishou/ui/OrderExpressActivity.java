/*
 * Fetches and lists the MailInfo entries for one order. onCreate binds the back button and the
 * empty view, then initData posts the usertel, orderid and token extras of the starting intent. A
 * reply whose flag is "0" is parsed with Gson, and its msg list is handed to an
 * OrderExpressAdapter. Any other flag gets a retry toast.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.adpter.OrderExpressAdapter;
import com.melnorel.lehuishou.bean.MailInfo;
import com.melnorel.lehuishou.bean.MailResponse;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderExpressActivity extends Activity {

    private ListView expressList;
    private Button backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express);
        initView();
        initData();
    }

    private void initView() {
        expressList = (ListView)findViewById(R.id.orderExpressList);
        backButton = (Button)findViewById(R.id.orderExpressBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView emptyView = (TextView)findViewById(R.id.orderExpressEmptyView);
        // ListView shows this text whenever it has no adapter or an empty one. That covers both
        // the wait for the reply and an empty msg list.
        expressList.setEmptyView(emptyView);
    }

    private void initData(){
        String url = "https://api.shop.example/orderGetExpressInfo?sig=YOUR_SIG";
        HashMap<String ,String> params = new HashMap<>();
        Intent intent = getIntent();
        // All three values come from extras set by the starting screen; a missing extra puts null
        // into the map, since getStringExtra returns null for it.
        params.put("usertel",intent.getStringExtra("usertel"));
        params.put("orderid",intent.getStringExtra("orderid"));
        params.put("token",intent.getStringExtra("token"));
        HttpNetRequest request = new HttpNetRequest(this,url,params);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Toast.makeText(OrderExpressActivity.this,errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                // The JSONObject is turned back into text so Gson can bind it onto MailResponse,
                // whose msg holds the entry list.
                MailResponse mailResponse = gson.fromJson(result.toString(),MailResponse.class);
                if (mailResponse.getFlag().equals("0")) {
                    List<MailInfo> data = mailResponse.getMsg();
                    OrderExpressAdapter adapter = new OrderExpressAdapter(OrderExpressActivity.this,data);
                    // A fresh adapter is built for the reply and set directly, because initData
                    // runs only once, from onCreate.
                    expressList.setAdapter(adapter);
                } else {
                    Toast.makeText(OrderExpressActivity.this, "数据加载失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                Toast.makeText(OrderExpressActivity.this,failMsg,Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }
}
