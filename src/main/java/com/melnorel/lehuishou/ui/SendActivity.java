/*
 * Records shipping details for an order. The screen takes phone, token and order id from the
 * launching intent, loads the courier list from the server into one spinner and offers two payment
 * options in another. When the button is pressed it posts the chosen courier, tracking number,
 * payment code and fee. The spinner listeners copy each selection into sendcom and feeType, and
 * tosend reads those fields together with the two text boxes. A successful post closes this screen
 * and opens activity_order_1, and any other outcome leaves the screen open with a toast.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.adpter.ExpressCompanyAdapter;
import com.melnorel.lehuishou.bean.KDGS;
import com.melnorel.lehuishou.bean.KDGSResponse;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SendActivity extends Activity {
    private String token;
    private String orderid;
    private String phone;
    /**
     * Id of the courier currently selected in kdgs. It stays null until the spinner reports a
     * selection, and tosend refuses to post while it is blank.
     */
    private String sendcom; //快递公司编号
    /**
     * Holds the label text of the chosen option, not a code. tosend turns 收方付 into "0" and any
     * other label into "1".
     */
    private String feeType; //付款方式

    private Spinner kdgs;
    private Spinner fkfs;
    private EditText kddh;
    private EditText kdfy;
    private Button tosend;

    /**
     * Backing list handed to the courier adapter. getKdgs adds the loaded companies here and
     * onItemSelected indexes it by spinner position, so both rely on the same order.
     */
    private ArrayList<KDGS> expressCompanies;
    private ExpressCompanyAdapter expressCompanyAdapter;

    private ArrayList<String> feeTypes;
    private ArrayAdapter<String> feeTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        init();
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        kdgs = (Spinner) findViewById(R.id.kdgs);
        fkfs = (Spinner) findViewById(R.id.fkfs);
        kddh = (EditText) findViewById(R.id.kddh);
        kdfy = (EditText) findViewById(R.id.kdfy);
        tosend = (Button) findViewById(R.id.tosend);
    }

    private void initData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        token = intent.getStringExtra("token");
        orderid = intent.getStringExtra("order_id");

        //快递公司适配器
        expressCompanies = new ArrayList<>();
        expressCompanyAdapter  = new ExpressCompanyAdapter(SendActivity.this, expressCompanies);
        kdgs.setAdapter(expressCompanyAdapter);

        //快递公司选择事件
        kdgs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the spinner that draws on expressCompanies, so the index
                // picks the company shown at that row.
                sendcom = expressCompanies.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //付款适配器
        feeTypes = new ArrayList<>();
        // These two labels are also the values compared in tosend, so changing the text of the
        // first one changes which code is sent.
        feeTypes.add("收方付");
        feeTypes.add("寄方付");
        feeTypeAdapter = new ArrayAdapter<String>(SendActivity.this, R.layout.spinner_item, feeTypes);
        fkfs.setAdapter(feeTypeAdapter);

        //付款方式选择事件
        fkfs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                feeType = feeTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //发货
        tosend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tosend();
            }
        });

        // The adapter and its listener are attached before this call, so the loaded companies go
        // straight into expressCompanies and show in the spinner.
        getKdgs();
    }

    /**
     * Fetches the courier list with an empty parameter map and reports errors and failures by
     * toast.
     */
    private void getKdgs() {
        String url = "https://api.shop.example/getExpressCom?sig=API_SIG_PLACEHOLDER";

        HashMap<String, String> kv = new HashMap<String, String>();
        HttpNetRequest request = new HttpNetRequest(SendActivity.this, url, kv);

        final ProgressDialog pd = new ProgressDialog(SendActivity.this);
        pd.setCancelable(false);//设置进度条是否可以按退回键取消
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(SendActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                // The whole JSON reply is serialised back to text and mapped onto KDGSResponse by
                // Gson.
                Gson gson = new Gson();
                KDGSResponse response = gson.fromJson(result.toString(), KDGSResponse.class);
                // Only a flag of "0" counts as success. The companies are appended to
                // expressCompanies rather than replacing its contents.
                if (StringUtil.isValid(response) && response.getFlag().equals("0")){
                    expressCompanies.addAll(response.getMsg());
                    expressCompanyAdapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(SendActivity.this, "数据加载失败，请重试!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(SendActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }

    /**
     * Validates in a fixed order: phone, order id, courier, tracking number, payment method, then
     * fee. It shows a toast only for the first blank value it meets, so a form missing both
     * courier and fee reports only the courier. Only when every check passes does it build and
     * post the request.
     */
    private void tosend() {
        String sendid = kddh.getText().toString(); //快递单号
        // The fee is sent as the typed text, with no numeric parsing.
        String amount = kdfy.getText().toString();

        if (StringUtil.isBlank(phone)) {
            Toast.makeText(SendActivity.this, "数据丢失，请返回重试!", Toast.LENGTH_SHORT).show();
        }else if (StringUtil.isBlank(orderid)) {
            Toast.makeText(SendActivity.this, "订单号丢失，请返回重试!", Toast.LENGTH_SHORT).show();
        }else if (StringUtil.isBlank(sendcom)) {
            Toast.makeText(SendActivity.this, "请选择快递公司!", Toast.LENGTH_SHORT).show();
        }else if (StringUtil.isBlank(sendid)) {
            Toast.makeText(SendActivity.this, "请输入快递单号!", Toast.LENGTH_SHORT).show();
        }else if (StringUtil.isBlank(feeType)) {
            Toast.makeText(SendActivity.this, "请选择付款方式!", Toast.LENGTH_SHORT).show();
        }else if (StringUtil.isBlank(amount)) {
            Toast.makeText(SendActivity.this, "请输入邮费!", Toast.LENGTH_SHORT).show();
        }else {
            String url = "https://api.shop.example/updateExpressInfo?sig=API_SIG_PLACEHOLDER";

            HashMap<String, String> kv = new HashMap<String, String>();
            kv.put("token", token);
            kv.put("orderid", orderid);
            kv.put("express_com", sendcom);
            kv.put("express_num", sendid);
            // Example: with 寄方付 selected the request carries feetype "1", and with 收方付 it carries
            // "0".
            if (feeType.equals("收方付")) {
                kv.put("feetype", "0");
            }else {
                kv.put("feetype", "1");
            }
            kv.put("express_fee", amount);
            HttpNetRequest request = new HttpNetRequest(SendActivity.this, url, kv);

            final ProgressDialog pd = new ProgressDialog(SendActivity.this);
            pd.setCancelable(false);//设置进度条是否可以按退回键取消
            // Shown before the request starts and dismissed in each of the three callbacks.
            // setCancelable(false) keeps the back key from closing it in the meantime.
            pd.show();
            request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    pd.dismiss();
                    Toast.makeText(SendActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(JSONObject result) {
                    pd.dismiss();
                    String flag = null;
                    // getString throws when the reply has no flag. The exception is swallowed,
                    // flag stays null and the reply is treated as a failure.
                    try {
                        flag = result.getString("flag");
                    }catch (Exception e){

                    }
                    if (StringUtil.isValid(flag) && flag.equals("0")){
                        Toast.makeText(SendActivity.this, "发货成功!", Toast.LENGTH_SHORT).show();
                        // finish only marks this activity to close after the callback returns, so
                        // the following startActivity still runs and the order screen opens in its
                        // place.
                        SendActivity.this.finish();
                        Intent intent = new Intent(SendActivity.this, activity_order_1.class);
                        startActivity(intent);
                    }else {
                        Toast.makeText(SendActivity.this, "发货失败，请重试!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String failMsg) {
                    pd.dismiss();
                    Toast.makeText(SendActivity.this, failMsg, Toast.LENGTH_SHORT).show();
                }
            });
            request.request();
        }
    }
}
