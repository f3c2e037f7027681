/*
 * Shows the shipping status of one order, chosen from intent extras. When method is "0" the order
 * was mailed: it fetches the courier list, turns the courier name in exp_com into that courier's
 * code, then fetches the tracking entries for exp_com and exp_order and puts the final entry's
 * text in the first remark line. Any other method shows a fixed message picked by status, with no
 * network call. The two requests run strictly one after the other, because the second is only sent
 * from the first one's success callback.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.KDGS;
import com.melnorel.lehuishou.bean.KDGSResponse;
import com.melnorel.lehuishou.bean.LogisticsBean;
import com.melnorel.lehuishou.bean.LogisticsResponse;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsActivity extends Activity {
    private Button btnLogisticsBack;
    private TextView txtLogisticsNo;
    private TextView txtLogisticsRemark1;
    private TextView txtLogisticsRemark2;

    /**
     * Courier list from the first request; it is assigned only in that request's success callback
     * and read only there.
     */
    private List<KDGS> expressList;

    /**
     * Starts as the courier name from the intent and is overwritten with the matching courier code
     * once the list arrives, so the value sent to the detail request may differ from the extra.
     */
    private String exp_com;
    private String exp_order;
    /**
     * Selects the flow: "0" means tracked shipping and anything else takes the pickup branch;
     * status is consulted only in that pickup branch.
     */
    private String method;
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);

        // initView must run first because initData writes into the text views it looks up.
        initView();
        initData();
    }

    private void initView() {
        btnLogisticsBack = (Button) findViewById(R.id.btnLogisticsBack);
        txtLogisticsNo = (TextView) findViewById(R.id.txtLogisticsNo);
        txtLogisticsRemark1 = (TextView) findViewById(R.id.txtLogisticsRemark1);
        txtLogisticsRemark2 = (TextView) findViewById(R.id.txtLogisticsRemark2);

        btnLogisticsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        exp_com = intent.getStringExtra("exp_com");
        exp_order = intent.getStringExtra("exp_order");
        method = intent.getStringExtra("method");
        status = intent.getStringExtra("status");

        // method is compared with equals directly, so the launching intent must carry it; status
        // likewise whenever method is not "0".
        if (method.equals("0")) {
            // With an empty tracking number the number line is left as laid out; getExpressList
            // then shows the no-tracking message instead.
            if (StringUtil.isValid(exp_order)) {
                txtLogisticsNo.setText("(" + exp_order + ")");
            }
            getExpressList();
        } else {
            txtLogisticsNo.setText("");

            // Status "8" shows the trade-completed text; every other status shows the
            // pickup-accepted text.
            if (status.equals("8")) {
                txtLogisticsRemark1.setText("订单交易成功");
            } else {
                txtLogisticsRemark1.setText("青禾工作人员已受理您的订单，我们会根据和你预约的时间前来上门回收");
            }
            txtLogisticsRemark2.setText("");
        }
    }

    //获取快递公司信息
    private void getExpressList() {
        // Without a tracking number no request is made at all; the else branch clears the number
        // line and reports that no tracking data exists.
        if (StringUtil.isValid(exp_order)) {
            String url = "https://api.shop-service.example/getExpressCom?sig=YOUR_SIG";
            HashMap<String, String> hashMap = new HashMap<>();
            // The courier list request sends no parameters.
            HttpNetRequest request = new HttpNetRequest(LogisticsActivity.this, url, hashMap);
            final ProgressDialog pd = new ProgressDialog(LogisticsActivity.this);
            pd.setCancelable(false);
            request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    pd.dismiss();
                    Toast.makeText(LogisticsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(JSONObject result) {
                    Gson gson = new Gson();
                    KDGSResponse response = gson.fromJson(result.toString(), KDGSResponse.class);
                    // On any flag other than "0" this callback does nothing, leaving the screen
                    // unchanged and showing no message.
                    if (response.getFlag().equals("0")) {
                        expressList = response.getMsg();
                        if (expressList.size() > 0) {
                            // Scans every courier; when a name equals exp_com, exp_com becomes
                            // that courier's code. Example: an entry named A with code a turns
                            // exp_com "A" into "a". If several entries match, the last one wins;
                            // if none match, the name is sent unchanged.
                            for (int i = 0; i < expressList.size(); i++) {
                                if (expressList.get(i).getName().equals(exp_com)) {
                                    exp_com = expressList.get(i).code();
                                }
                            }
                            // The detail request is built inside the first callback so it is only
                            // sent after, and with, the already mapped exp_com.
                            String url = "https://api.shop-service.example/expressDetail?sig=YOUR_SIG";
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("exp_com", exp_com);
                            hashMap.put("exp_order", exp_order);
                            HttpNetRequest request = new HttpNetRequest(LogisticsActivity.this, url, hashMap);
                            // This dialog shadows the outer one and belongs only to the detail
                            // request.
                            final ProgressDialog pd = new ProgressDialog(LogisticsActivity.this);
                            pd.setCancelable(false);
                            request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                                @Override
                                public void onError(String errorMsg) {
                                    pd.dismiss();
                                    Toast.makeText(LogisticsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(JSONObject result) throws JSONException {
                                    Gson gson = new Gson();
                                    LogisticsResponse response = gson.fromJson(result.toString(), LogisticsResponse.class);
                                    // Each level is checked before use: a null response, a flag
                                    // other than "0", a null list or an empty list all leave the
                                    // remark text as it was.
                                    if (StringUtil.isValid(response)) {
                                        if (response.getFlag().equals("0")) {
                                            if (StringUtil.isValid(response.getMsg())) {
                                                List<LogisticsBean> list = response.getMsg();
                                                if (list.size() > 0) {
                                                    // Only the element at size()-1 is shown; with three
                                                    // entries that is index 2.
                                                    txtLogisticsRemark1.setText(list.get(list.size()-1).getContext());
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String failMsg) {
                                    pd.dismiss();
                                    Toast.makeText(LogisticsActivity.this, failMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                            request.request();
                        } else {
                            // An empty courier list means no code can be looked up, so the detail
                            // request is skipped and a retry toast is shown instead.
                            Toast.makeText(LogisticsActivity.this, "数据加载失败，请重试!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(String failMsg) {
                    pd.dismiss();
                    Toast.makeText(LogisticsActivity.this, failMsg, Toast.LENGTH_SHORT).show();
                }
            });
            request.request();
        } else {
            txtLogisticsNo.setText("");
            txtLogisticsRemark1.setText("抱歉，暂无此单号物流信息！");
        }
    }
}
