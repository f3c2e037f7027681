/*
 * Signs a user in by phone number and SMS code, then opens the order list. The get-code button
 * checks the number, disables itself and asks the server to send a code; on success it starts a
 * one-second countdown that re-enables the button. The login button checks the number and code and
 * posts both. On a "0" flag it stores the phone and returned token in UserUtil, starts
 * MyOrderActivity with the same values and closes this screen. Both requests report through
 * HttpNetRequest callbacks, and the countdown timer is shared state that onDestroy cancels.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.config.Constans;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.StringUtil;
import com.melnorel.lehuishou.util.UserUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCenter extends Activity{
    private Button back,login,logingetsms;
    private EditText loginphone,smscode;
    /**
     * Holds the msg field from the last successful code request; it stays null until one succeeds.
     */
    private String codechach;
    /**
     * Seconds left before a new code may be requested. The countdown resets it to
     * Constans.SMS_RESEND_TIMEINTERVAL, and setSMSButtonEnable prints it on the disabled button.
     */
    private int count=Constans.SMS_RESEND_TIMEINTERVAL;
    /**
     * Created anew by each startCountDown and kept so that the tick itself and onDestroy can
     * cancel it.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_center);
        init();
    }
    /**
     * Views are looked up before listeners are attached, because initData uses the fields that
     * initView fills.
     */
    private void init() {
        initView();
        initData();
    }
    private void initView() {
        loginphone=(EditText)findViewById(R.id.loginphone);
        smscode=(EditText)findViewById(R.id.smscode);
        logingetsms=(Button)findViewById(R.id.logingetsms);
        login=(Button)findViewById(R.id.login);
        back=(Button)findViewById(R.id.back);
    }
    private void initData() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is validated untrimmed, so surrounding spaces make it fail the
                // pattern; the code, by contrast, is trimmed.
                final String phone=loginphone.getText().toString();
                String code=smscode.getText().toString().trim();
                // A number that StringUtil.isValid rejects gets the first toast, and the pattern
                // is never tried.
                if (StringUtil.isValid(phone)) {
                    //手机号码校验
                    Pattern p = Pattern.compile("^(((1[3-8][0-9]{1})|159)\\d{8})$");
                    Matcher m = p.matcher(phone);
                    boolean b = m.matches();
                    if(b){
                        //TODO 校验验证码
                        if(StringUtil.isValid(code)){
                            if(!code.equals(codechach)){
                            }
                            String url="https://api.shop.example/userlogin?sig=YOUR_SIG";
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("usertel",phone);
                            hashMap.put("smscode",code);
                            // Posts usertel and smscode; the outcome arrives through one of the
                            // three callbacks below.
                            HttpNetRequest request = new HttpNetRequest(OrderCenter.this, url, hashMap);
                            final ProgressDialog pd = new ProgressDialog(OrderCenter.this);
                            pd.setCancelable(false);
                            request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                                @Override
                                public void onError(String errorMsg) {
                                    pd.dismiss();
                                    Toast.makeText(OrderCenter.this, errorMsg, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(JSONObject result) {
                                    String flag=null,msg=null;
                                    try {
                                        // If either field is missing, the exception is swallowed
                                        // and the field stays null, so a missing flag falls
                                        // through to the toast branch.
                                        flag=result.getString("flag");
                                        msg=result.getString("msg");
                                    }catch (Exception e){

                                    }

                                    if("0".equals(flag)){
                                        // On flag "0", the msg field is the session token. It is
                                        // kept in the UserUtil singleton and also passed as
                                        // extras, so MyOrderActivity receives it either way.
                                        UserUtil.getInstance().setUsername(phone);
                                        UserUtil.getInstance().setToken(msg);
                                        Intent intent=new Intent(OrderCenter.this,MyOrderActivity.class);
                                        intent.putExtra("username",phone);
                                        intent.putExtra("token",msg);
                                        startActivity(intent);
                                        // Closing the login screen keeps back navigation from
                                        // returning to it.
                                        OrderCenter.this.finish();
                                    }else {
                                        Toast.makeText(OrderCenter.this,msg,Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFailure(String failMsg) {
                                    pd.dismiss();
                                    Toast.makeText(OrderCenter.this, failMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                            request.request();
                        }else {
                            Toast.makeText(OrderCenter.this,"抱歉，您输入验证码",Toast.LENGTH_LONG).show();
                        }

                    }else {
                        Toast.makeText(OrderCenter.this,"抱歉，您输入的手机号码格式有误",Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(OrderCenter.this,"抱歉，请输入手机号码",Toast.LENGTH_LONG).show();
                }
            }
        });
        logingetsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone=loginphone.getText().toString();
                if (StringUtil.isValid(phone)) {
                    //手机号码校验
                    Pattern p = Pattern.compile("^(((1[3-8][0-9]{1})|159)\\d{8})$");
                    Matcher m = p.matcher(phone);
                    boolean b = m.matches();
                    if(b){

                        // The button is disabled before the request goes out, so repeated taps
                        // cannot send a second request while the first is pending. The onError and
                        // onFailure paths turn it back on.
                        setSMSButtonEnable(false);

                        String  url="https://api.shop.example/getSMS?sig=YOUR_SIG";
                        HashMap<String,String> hashMap=new HashMap<>();
                        hashMap.put("usertel",phone);
                        // The type value marks this code request as one for login.
                        hashMap.put("type","login");
                        HttpNetRequest request=new HttpNetRequest(OrderCenter.this, url, hashMap);
                        final ProgressDialog pd=new ProgressDialog(OrderCenter.this);
                        pd.setCancelable(false);
                        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                            @Override
                            public void onError(String errorMsg) {
                                pd.dismiss();
                                Toast.makeText(OrderCenter.this,errorMsg,Toast.LENGTH_SHORT).show();
                                setSMSButtonEnable(true);
                            }

                            @Override
                            public void onSuccess(JSONObject result) {
                                try {
                                    // The msg field of a successful reply is stored as codechach.
                                    // If the field is missing, the handler only prints the stack
                                    // trace and the countdown still starts.
                                    codechach=result.getString("msg");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(OrderCenter.this,"发送成功",Toast.LENGTH_LONG).show();
                                startCountDown();
                            }

                            @Override
                            public void onFailure(String failMsg) {
                                pd.dismiss();
                                Toast.makeText(OrderCenter.this,failMsg,Toast.LENGTH_SHORT).show();
                                setSMSButtonEnable(true);
                            }
                        });
                        request.request();
                    }else {
                        Toast.makeText(OrderCenter.this,"抱歉，您输入的手机号码格式有误",Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(OrderCenter.this,"抱歉，请输入手机号码",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Ticks start at once and repeat every second on the timer thread, and each hops to the UI
     * thread to touch the button. With an interval of 60, the first tick shows 59 and the tick at
     * second 59 shows 0. The tick at second 60 drives count to -1, which cancels the timer and
     * re-enables the button.
     */
    private void startCountDown() {

        timer = new Timer();
        count = Constans.SMS_RESEND_TIMEINTERVAL;

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                OrderCenter.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        count--;
                        if (count < 0) {
                            timer.cancel();

                            setSMSButtonEnable(true);
                        } else {
                            logingetsms.setText(String.format("%d秒后重发", count));
                            logingetsms.setEnabled(false);
                            logingetsms.setAlpha(0.6f);
                        }

                    }
                });

            }
        }, 0, 1000);
    }
    /**
     * Keeps the two button states in one place: enabled with the default label at full opacity, or
     * disabled and dimmed to 0.6 with count in the label.
     */
    private void setSMSButtonEnable(boolean enable) {
        if (enable) {
            logingetsms.setText("获取验证码");
            logingetsms.setEnabled(true);
            logingetsms.setAlpha(1.0f);
        } else {
            logingetsms.setText(String.format("%d秒后重发", count));
            logingetsms.setEnabled(false);
            logingetsms.setAlpha(0.6f);
        }
    }
    /**
     * Posts with no parameters to fetch slider images; onSuccess only dismisses the dialog and
     * leaves the result unread.
     */
    private void initRollViewData() {
        String url="https://api.shop.example/getSliderImages?sig=YOUR_SIG";
        HashMap<String,String> hashMap=new HashMap<>();
        HttpNetRequest request=new HttpNetRequest(this, url, hashMap);
        final ProgressDialog pd=new ProgressDialog(this);
        pd.setMessage("登陆中");
        pd.setCancelable(false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(OrderCenter.this,errorMsg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                pd.dismiss();
            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(OrderCenter.this,failMsg,Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The resend countdown stops with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
