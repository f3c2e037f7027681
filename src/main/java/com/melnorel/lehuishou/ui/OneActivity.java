/*
 * Activity that sets the discuss layout and fetches the order list once on creation, reporting the
 * result only by a toast. onCreate calls init, which runs initView before initData, so the text
 * view is found before the request starts. The reply is parsed as a DiscussResponse, and only its
 * flag is used.
 */
package com.melnorel.lehuishou.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.DiscussResponse;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;


import org.json.JSONObject;

public class OneActivity extends FragmentActivity {


    private ListView orderList;
    private TextView txtVal;
    private OrderAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss);
        init();
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        txtVal = (TextView) findViewById(R.id.txtVal);
        // Fixed placeholder text that nothing later replaces.
        txtVal.setText("hahahhahahaa");
    }

    private void initData() {

        String url = "https://api.recycling.example/getOrderlist?sig=SIG_PLACEHOLDER";
        // No parameter map is passed, so neither phone nor token is sent.
        HttpNetRequest request = new HttpNetRequest(this, url, null);

        // Unlike the fragment's dialogs, this one is shown before the request and dismissed first
        // in each of the three callbacks.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("加载中");
        pd.show();
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                pd.dismiss();
                Gson gson = new Gson();
                DiscussResponse response = gson.fromJson(result.toString(), DiscussResponse.class);
                // Comparing from the literal side sends a null flag to the failure branch instead
                // of throwing.
                if ("0".equals(response.getFlag())) {
                    Toast.makeText(OneActivity.this, "数据加载成功", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(OneActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(OneActivity.this, failMsg, Toast.LENGTH_SHORT)
                        .show();

            }

            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(OneActivity.this, errorMsg, Toast.LENGTH_SHORT)
                        .show();
            }
        });
        request.request();
    }
}
