/*
 * Gathers a recycling order for an already-valued item and submits it to the recycling service.
 * The user picks one of two handoff methods, door pickup or mail-in, and fills in contact, phone
 * and payout fields. Two requests run as soon as the screen opens: one fetches the covered-city
 * text into citys, and a location lookup fills mycity. Each of them, and each city pick, reruns
 * setinfo to rebuild the hint. Before submission the phone must be sent an SMS code through
 * getSMS, which sets smscode and starts a 60-second resend countdown. Submission then validates
 * fields in a fixed order and posts everything to placeNewOrder.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.CityResponse;
import com.melnorel.lehuishou.config.Constans;
import com.melnorel.lehuishou.imp.LocationImp;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.KeyboardHelper;
import com.melnorel.lehuishou.util.LocationUtils;
import com.melnorel.lehuishou.util.StringUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Order extends Activity {

    private ImageView shopgc;
    private TextView shoptx1;
    private TextView shoptx2;
    private RelativeLayout shopview;
    private ImageView mailgc;
    private TextView mailtx1;
    private TextView mailtx2;
    private RelativeLayout mailview;
    private ImageView shopmark;
    private ImageView mailmark;
    private TextView hint;
    private TextView editcity;
    /**
     * Selected handoff method, sent as "method": 1 after a tap on the pickup view and 0 after a
     * tap on the mail view. It starts at 0, the same value the mail option sets.
     */
    private int flag;
    private LinearLayout getlocate;
    private TextView gethelp;
    private boolean showhelp = false;
    private TextView helpinfo;
    private FrameLayout bankview;
    private TextView banktx;
    private TextView showguaid;
    private boolean isadd = false;
    private EditText guaidname;
    private CheckBox check_box;
    /**
     * Mirrors the agreement checkbox. Both start as true and each click flips this flag, so they
     * stay in step as long as only clicks change the box.
     */
    private boolean check = true;
    private TextView lookbook;
    private Button uporder;
    private EditText gcname;
    private EditText gcphone;
    private EditText getmoneyname;
    private EditText getmoneyno;
    /**
     * City name without the "市" suffix. setinfo writes a fixed "location failed" prompt here when
     * it is blank, and submission rejects that prompt as a city.
     */
    private String mycity;
    private LinearLayout getbank;
    private LinearLayout gethome;
    private EditText sendaddress;
    private EditText sendtime;
    private Button getsms;
    private Button back4;
    private String order_id;
    /**
     * Holds the "msg" text of a successful getSMS reply. Submission only checks that it is
     * non-null, which proves a code was sent.
     */
    private String smscode;
    private EditText gcsms;
    private TextView upprice;
    /**
     * Seconds left on the resend countdown. It is only touched on the UI thread, inside
     * runOnUiThread.
     */
    private int count = 0;
    /**
     * Raw covered-city text from getCoveredCity. Coverage is tested with a substring match,
     * citys.contains(mycity).
     */
    private String citys;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        init();

    }

    //初始化操作
    private void init() {
        flag = 0;
        // Views must be bound before initTask attaches listeners, and before the network and
        // location callbacks call setinfo, which writes to hint.
        initView();
        initTask();
        notFocus();
        // The city fetch and the location lookup both finish asynchronously in either order. Each
        // one calls setinfo, so the hint ends up reflecting whichever of citys and mycity is known
        // at that point.
        getCitys();
        locationTest();
    }

    //初始化页面的控件
    private void initView() {
        shopgc = (ImageView) findViewById(R.id.shopgc);
        mailgc = (ImageView) findViewById(R.id.mailgc);
        shopmark = (ImageView) findViewById(R.id.shopmark);
        mailmark = (ImageView) findViewById(R.id.mailmark);
        shoptx1 = (TextView) findViewById(R.id.shoptx1);
        shoptx2 = (TextView) findViewById(R.id.shoptx2);
        mailtx1 = (TextView) findViewById(R.id.mailtx1);
        mailtx2 = (TextView) findViewById(R.id.mailtx2);
        hint = (TextView) findViewById(R.id.hint);
        editcity = (TextView) findViewById(R.id.editcity);
        gethelp = (TextView) findViewById(R.id.gethelp);
        helpinfo = (TextView) findViewById(R.id.helpinfo);
        banktx = (TextView) findViewById(R.id.banktx);
        showguaid = (TextView) findViewById(R.id.showguaid);
        lookbook = (TextView) findViewById(R.id.lookbook);
        upprice = (TextView) findViewById(R.id.upprice);

        shopview = (RelativeLayout) findViewById(R.id.shopview);
        mailview = (RelativeLayout) findViewById(R.id.mailview);


        gcname = (EditText) findViewById(R.id.gcname);
        gcphone = (EditText) findViewById(R.id.gcphone);
        gcsms = (EditText) findViewById(R.id.gcsms);

        getmoneyname = (EditText) findViewById(R.id.getmoneyname);
        getmoneyno = (EditText) findViewById(R.id.getmoneyno);
        sendaddress = (EditText) findViewById(R.id.sendaddress);
        sendtime = (EditText) findViewById(R.id.sendtime);
        guaidname = (EditText) findViewById(R.id.guaidname);


        getbank = (LinearLayout) findViewById(R.id.getbank);
        gethome = (LinearLayout) findViewById(R.id.gethome);


        getlocate = (LinearLayout) findViewById(R.id.getlocate);
        bankview = (FrameLayout) findViewById(R.id.bankview);
        check_box = (CheckBox) findViewById(R.id.check_box);
        check_box.setChecked(true);
        uporder = (Button) findViewById(R.id.uporder);
        getsms = (Button) findViewById(R.id.getsms);
        back4 = (Button) findViewById(R.id.back4);
        Intent intent = getIntent();
        // order_id may be absent. The SMS request then omits it, and submission stops with the
        // "order number lost" message.
        order_id = intent.getStringExtra("order_id");
        upprice.setText(intent.getStringExtra("price"));

    }

    //初始化页面的交互
    private void initTask() {
        // Pickup choice: highlights this option, greys out the mail option, shows the pickup
        // time/address block, hides the bank block, then sets flag to 1 and rebuilds the hint.
        shopview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopgc.setImageResource(R.drawable.door_on);
                shopmark.setVisibility(View.VISIBLE);
                shoptx1.setTextColor(Color.parseColor("#333333"));
                shoptx2.setTextColor(Color.parseColor("#333333"));

                mailgc.setImageResource(R.drawable.door_down);
                mailmark.setVisibility(View.GONE);
                mailtx1.setTextColor(Color.parseColor("#cccccc"));
                mailtx2.setTextColor(Color.parseColor("#cccccc"));
                gethome.setVisibility(View.VISIBLE);
                getbank.setVisibility(View.GONE);
                flag = 1;
                setinfo(flag);

            }
        });

        // Mail choice: the mirror of the pickup handler. It shows the bank payout block instead
        // and sets flag back to 0.
        mailview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopgc.setImageResource(R.drawable.door_down);
                shopmark.setVisibility(View.GONE);
                shoptx1.setTextColor(Color.parseColor("#cccccc"));
                shoptx2.setTextColor(Color.parseColor("#cccccc"));

                mailgc.setImageResource(R.drawable.door_on);
                mailmark.setVisibility(View.VISIBLE);
                mailtx1.setTextColor(Color.parseColor("#333333"));
                mailtx2.setTextColor(Color.parseColor("#333333"));
                gethome.setVisibility(View.GONE);
                getbank.setVisibility(View.VISIBLE);
                flag = 0;
                setinfo(flag);
            }
        });

        // Both the locate row and the city label open the same picker, passing the current city
        // and the covered-city text. The result comes back through onActivityResult.
        getlocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Order.this, SelectCityActivity.class);
                intent.putExtra("mycity", mycity);
                intent.putExtra("citys", citys);
                startActivityForResult(intent, Constans.SELECT_CITY_RESULT_CODE);
            }
        });

        editcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Order.this, SelectCityActivity.class);
                intent.putExtra("mycity", mycity);
                intent.putExtra("citys", citys);
                startActivityForResult(intent, Constans.SELECT_CITY_RESULT_CODE);
            }
        });

        getsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = gcphone.getText().toString();
                if (StringUtil.isValid(phone)) {
                    // Accepts 11 digits: a leading 1, then 3–8, then nine more digits. For
                    // example, "13812345678" matches, while "12812345678" and the 10-digit
                    // "1381234567" do not.
                    Pattern p = Pattern.compile("^(((1[3-8][0-9]{1})|159)\\d{8})$");
                    Matcher m = p.matcher(phone);
                    if (m.matches()) {
                        // The button is disabled before the request to block duplicate sends.
                        // Every failure path below turns it back on, and success hands it over to
                        // startCountDown.
                        setSMSButtonEnable(false);
                        //关闭键盘
                        KeyboardHelper.hideKeyboard(Order.this, gcphone.getWindowToken());
                        String url = "https://api.recycle-service.example/getSMS?sig=YOUR_API_SIG";
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("usertel", phone);
                        hashMap.put("type", "order");
                        if(StringUtil.isValid(order_id)){
                            hashMap.put("order_id", order_id);
                        }
                        HttpNetRequest request = new HttpNetRequest(Order.this, url, hashMap);
                        final ProgressDialog pd = new ProgressDialog(Order.this);
                        pd.setCancelable(false);
                        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                            @Override
                            public void onError(String errorMsg) {
                                pd.dismiss();
                                Toast.makeText(Order.this, errorMsg, Toast.LENGTH_SHORT).show();
                                setSMSButtonEnable(true);
                            }

                            @Override
                            public void onSuccess(JSONObject result) {

                                // The code itself goes only to the phone; the reply marks it as sent.
                                try {
                                    smscode = result.getString("msg");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(Order.this, "短信发送失败，请重试", Toast.LENGTH_SHORT).show();
                                    setSMSButtonEnable(true);
                                    return;
                                }
                                Toast.makeText(Order.this, "短信已发送", Toast.LENGTH_LONG).show();
                                startCountDown();

                            }

                            @Override
                            public void onFailure(String failMsg) {
                                pd.dismiss();
                                Toast.makeText(Order.this, failMsg, Toast.LENGTH_SHORT).show();
                                setSMSButtonEnable(true);
                            }
                        });
                        request.request();
                    } else {
                        Toast.makeText(Order.this, "抱歉，您输入的手机号码格式有误", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Order.this, "抱歉，请输入手机号码", Toast.LENGTH_LONG).show();
                }
            }
        });


        gethelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the help text between shown and hidden.
                showhelp = !showhelp;
                if (showhelp) {
                    helpinfo.setVisibility(View.VISIBLE);
                } else {
                    helpinfo.setVisibility(View.GONE);
                }
            }
        });

        bankview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Order.this, BankActivity.class);
                // 100001 is both the request code and the result code onActivityResult expects
                // from the bank picker.
                startActivityForResult(intent, 100001);
            }
        });

        showguaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the visibility of the extra name field.
                isadd = !isadd;
                if (isadd) {
                    guaidname.setVisibility(View.VISIBLE);
                } else {
                    guaidname.setVisibility(View.GONE);
                }
            }
        });

        check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check = !check;
            }
        });

        lookbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Order.this, BookActivity.class);
                startActivity(intent);
            }
        });

        back4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        uporder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String username = gcname.getText().toString();
                final String userte1 = gcphone.getText().toString();
                final String time = sendtime.getText().toString();
                final String address = sendaddress.getText().toString();
                final String bname = getmoneyname.getText().toString();
                final String bbank = banktx.getText().toString();
                final String baccount = getmoneyno.getText().toString();
                String code = gcsms.getText().toString().trim();

                // Runs before every other check. With pickup selected and a city missing from
                // citys, or citys not loaded, this is the only message shown.
                if (flag == 1 && (!StringUtil.isValid(citys) || !citys.contains(mycity))) {
                    Toast.makeText(Order.this, "该城市尚未开通上门回收服务", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!check) {
                    Toast.makeText(Order.this, "请先阅读并同意回收条款", Toast.LENGTH_LONG).show();
                } else if (StringUtil.isBlank(order_id)) {
                    Toast.makeText(Order.this, "抱歉，订单号丢失，请重新评估", Toast.LENGTH_LONG).show();
                } else if (StringUtil.isBlank(username)) {
                    Toast.makeText(Order.this, "抱歉，请输入联系人姓名", Toast.LENGTH_LONG).show();
                } else if (StringUtil.isBlank(mycity) || mycity.equals("定位失败，请修改城市")) {
                    Toast.makeText(Order.this, "抱歉，请选择所在城市", Toast.LENGTH_LONG).show();
                } else if (StringUtil.isBlank(userte1)) {
                    Toast.makeText(Order.this, "抱歉，请输入手机号码", Toast.LENGTH_LONG).show();
                } else if (StringUtil.isBlank(code)) {
                    Toast.makeText(Order.this, "抱歉，请输入验证码", Toast.LENGTH_LONG).show();
                } else {
                    // Same phone pattern as the SMS button, checked again because the number may
                    // have been edited after the code was sent.
                    Pattern p = Pattern.compile("^(((1[3-8][0-9]{1})|159)\\d{8})$");
                    Matcher m = p.matcher(userte1);

                    if (!m.matches()) {
                        Toast.makeText(Order.this, "抱歉，您输入的手机号码格式有误", Toast.LENGTH_LONG).show();
                    } else {
                        // The server checks the typed code with the order; here it must only
                        // have been sent.
                        if (smscode == null) {
                            Toast.makeText(Order.this, "抱歉，您输入的验证码有误", Toast.LENGTH_LONG).show();
                        } else {

                            // Only the fields of the chosen method are required: time and address
                            // for pickup (flag 1), payee name, bank and account for mail (flag 0).
                            // Each branch reports the first blank field only.
                            boolean issuccess = true;

                            if (flag == 1) {
                                if (StringUtil.isBlank(time)) {
                                    issuccess = false;
                                    Toast.makeText(Order.this, "抱歉，请输入上门时间", Toast.LENGTH_LONG).show();
                                } else if (StringUtil.isBlank(address)) {
                                    issuccess = false;
                                    Toast.makeText(Order.this, "抱歉，请输入上门地址", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (StringUtil.isBlank(bname)) {
                                    issuccess = false;
                                    Toast.makeText(Order.this, "抱歉，请输入收款人姓名", Toast.LENGTH_LONG).show();
                                } else if (StringUtil.isBlank(bbank)) {
                                    issuccess = false;
                                    Toast.makeText(Order.this, "抱歉，请输入收款银行", Toast.LENGTH_LONG).show();
                                } else if (StringUtil.isBlank(baccount)) {
                                    issuccess = false;
                                    Toast.makeText(Order.this, "抱歉，请输入收款账号", Toast.LENGTH_LONG).show();
                                }
                            }

                            if (issuccess) {

                                String url = "https://api.recycle-service.example/placeNewOrder?sig=YOUR_API_SIG";
                                // Fields of both methods are always sent, so the unused method's
                                // values go out as whatever the form holds, possibly empty
                                // strings. The typed code travels as "smscode".
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("username", username);
                                hashMap.put("usertel", userte1);
                                hashMap.put("method", String.valueOf(flag));
                                hashMap.put("order_id", order_id);
                                hashMap.put("city", mycity);
                                hashMap.put("bname", bname);
                                hashMap.put("bbank", bbank);
                                hashMap.put("baccount", baccount);
                                hashMap.put("smscode", code);
                                hashMap.put("atime", time);
                                hashMap.put("aaddress", address);
                                hashMap.put("source", "3");
                                HttpNetRequest request = new HttpNetRequest(Order.this, url, hashMap);
                                final ProgressDialog pd = new ProgressDialog(Order.this);
                                pd.setCancelable(false);
                                request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                                    @Override
                                    public void onError(String errorMsg) {
                                        pd.dismiss();
                                        Toast.makeText(Order.this, errorMsg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        Gson gson = new Gson();
                                        CityResponse response = gson.fromJson(result.toString(), CityResponse.class);
                                        Toast.makeText(Order.this, response.getMsg().toString(), Toast.LENGTH_LONG).show();
                                        // A refused order, such as a wrong code, stays on the form.
                                        if ("0".equals(response.getFlag())) {
                                            Intent intent = new Intent(Order.this, OrderSubmitResult.class);
                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String failMsg) {
                                        pd.dismiss();
                                        Toast.makeText(Order.this, failMsg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                request.request();
                            }
                        }
                    }
                }

            }
        });

    }


    private void notFocus() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Bank results need both codes to be 100001. City results are matched on resultCode alone,
        // whatever the request code was.
        if ((requestCode == 100001) && (resultCode == 100001)) {
            banktx.setText(data.getStringExtra("bankname"));
        } else if (resultCode == Constans.SELECT_CITY_RESULT_CODE) {
            mycity = data.getStringExtra("city");
            // Reruns with the current method so the pickup coverage wording is re-evaluated for
            // the new city.
            setinfo(flag);
        }

    }

    LocationImp locationImp = new LocationImp() {
        @Override
        public void onSuccess(LatLng coord, String city, String address) {
            // Strips every "市" so the name can be matched inside citys. For example, "杭州市" becomes
            // "杭州".
            mycity = city.replace("市","");
            setinfo(flag);
        }
    };


    private void locationTest() {
        LocationUtils lu = new LocationUtils(Order.this, locationImp);
        lu.startLocation();
    }

    /**
     * Runs once per second on a Timer thread, with each tick posted to the UI thread. count starts
     * at 60, and the first tick at delay 0 shows "59秒后重发".
     */
    private void startCountDown() {
        final Timer timer = new Timer();

        count = 60;

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        count--;
                        // After the tick that takes count from 0 to -1, about 60 seconds in, the
                        // timer cancels itself and the button returns to its enabled state.
                        if (count < 0) {
                            timer.cancel();
                            getsms.setText("获取验证码");
                            getsms.setEnabled(true);
                            getsms.setAlpha(1.0f);
                        } else {
                            getsms.setText(String.format("%d秒后重发", count));
                            getsms.setEnabled(false);
                            getsms.setAlpha(0.6f);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * The disabled state shows "60秒后重发" immediately. The countdown's first tick then replaces it
     * with 59.
     */
    private void setSMSButtonEnable(boolean enable) {

        if (enable) {
            getsms.setText("获取验证码");
            getsms.setEnabled(true);
            getsms.setAlpha(1.0f);
        } else {
            getsms.setText("60秒后重发");
            getsms.setEnabled(false);
            getsms.setAlpha(0.6f);

        }
    }

    private void getCitys() {

        String url = "https://api.recycle-service.example/getCoveredCity?sig=YOUR_API_SIG";
        HashMap<String, String> hashMap = new HashMap<>();
        // The request is sent with no parameters. On success the reply's "msg" is stored as the
        // covered-city text.
        HttpNetRequest request = new HttpNetRequest(Order.this, url, hashMap);
        final ProgressDialog pd = new ProgressDialog(Order.this);
        pd.setCancelable(false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(Order.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                CityResponse response = gson.fromJson(result.toString(), CityResponse.class);
                citys = response.getMsg().toString();
                // Rebuilds the hint with the current method now that coverage is known.
                setinfo(flag);

            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(Order.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }

    /**
     * The parameter shadows the field, and every caller passes the field's current value. The
     * method has a side effect: it fills a blank mycity with the failure prompt, which the submit
     * checks depend on.
     */
    private void setinfo(int flag) {

        String htext = "";
        if (StringUtil.isBlank(mycity)) {
            mycity = "定位失败，请修改城市";
        }

        // Only pickup depends on coverage. The mail text is the same for every city and names only
        // mycity.
        if (flag == 1) {
            if (StringUtil.isValid(citys) && citys.contains(mycity)) {
                htext = "您当前所在城市" + mycity + "，已开通上门回收服务。";
            } else {
                htext = "您当前所在城市" + mycity + "，尚未开通上门回收服务，请选择邮寄回收。";
            }
        } else {
            htext = "您当前所在城市" + mycity + "，邮寄回收可享全国顺丰包邮。注：邮寄前请删除开机密码，以便工作人员检测。";
        }


        //城市名标为蓝色
        SpannableStringBuilder builder = new SpannableStringBuilder(htext);
        ForegroundColorSpan blueWord = new ForegroundColorSpan(Color.BLUE);
        // The span starts just after the first "市", which is always the one in the fixed prefix
        // "您当前所在城市" at index 6. For mycity "杭州" (length 2), it colours indices 7 to 9, exactly the
        // city name.
        builder.setSpan(blueWord, htext.indexOf("市") + 1, htext.indexOf("市") + mycity.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hint.setText(builder);

    }
}
