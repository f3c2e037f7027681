/*
 * Lets the user attach a WeChat voucher code to an order. The submit button is enabled only while
 * the text field is non-empty, and a click posts the launching Intent's orderid with the typed
 * code as ticket. A reply with flag "0" returns RESULT_OK with extra isCheck="1" and closes the
 * screen; any other flag shows the server's msg.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class CouponActivity extends Activity {

    private EditText mCouponText;
    private Button mSubmitButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_coupon);
        initView();
    }

    private void initView() {
        mCouponText = (EditText) findViewById(R.id.couponWechat);
        mSubmitButton = (Button) findViewById(R.id.couponSubmit);

        mCouponText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled only when the field holds at least one character, so clearing the text
                // disables submit again.
                mSubmitButton.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String info = mCouponText.getText().toString();
                // Checked again here because the button's enabled state is updated only when the
                // text changes.
                if (info.length() != 0){
                    Intent intent = getIntent();
                    // orderid and token come from the Intent that started this screen; a missing
                    // extra yields null.
                    String id = intent.getStringExtra("orderid");
                    String token = intent.getStringExtra("token");
                    addCoupon(id,token,info);
                }else {
                    Toast.makeText(CouponActivity.this, "微信券不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void addCoupon(final String id,String token, final String info) {
        String url = "https://api.shop.example/updateTicket?sig=YOUR_SIG";
        HashMap<String,String> params = new HashMap<>();
        params.put("orderid",id);
        params.put("ticket",info);
        HttpNetRequest request = new HttpNetRequest(this,url,params);
        final ProgressDialog pd = new ProgressDialog(this);

        pd.setCancelable(false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(CouponActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                pd.dismiss();

                try {
                    // getString throws if flag or msg is absent, which lands in the catch below
                    // and shows the generic load-failure toast instead.
                    String flag = result.getString("flag");
                    String msg = result.getString("msg");
                    if (flag.equals("0")){
                        Toast.makeText(CouponActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        // A caller that started this screen for a result receives RESULT_OK with
                        // isCheck "1" as the only extra.
                        Intent intent = new Intent();
                        intent.putExtra("isCheck","1");
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        Toast.makeText(CouponActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(CouponActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                // Unlike onError, this path ignores failMsg and shows a fixed message.
                pd.dismiss();
                Toast.makeText(CouponActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }
}
