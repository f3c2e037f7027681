/*
 * Runs a three-step order flow: choose a method, fill in the details, then confirm. It swaps
 * fragments into a header slot and a content slot, and rewires the single next button for each
 * step. The chosen method ("1" or "0") arrives from the fragments as a local broadcast. It
 * replaces the header fragment, and later it selects the form variant and the checks run before
 * submitting. At creation the activity starts city and bank list requests whose results land in
 * fields; at submit the bank list maps the chosen payee name to a pay id. Submitting posts the
 * form to the server and advances to the success step only when the reply's flag is "0".
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnorel.lehuishou.MainActivity;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.Bank;
import com.melnorel.lehuishou.bean.BankResponse;
import com.melnorel.lehuishou.bean.CityBean;
import com.melnorel.lehuishou.bean.CityResponse;
import com.melnorel.lehuishou.bean.DefaultResponse;
import com.melnorel.lehuishou.config.Constans;
import com.melnorel.lehuishou.frag.NewOrderInfoFragment;
import com.melnorel.lehuishou.frag.NewOrderMailHeaderFragment;
import com.melnorel.lehuishou.frag.NewOrderMethodFragment;
import com.melnorel.lehuishou.frag.NewOrderPickupHeaderFragment;
import com.melnorel.lehuishou.frag.NewOrderSuccessFragment;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.KeyboardHelper;
import com.melnorel.lehuishou.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NewOrderActivity extends Activity {

    private Button mBackButton;
    private Button mNextButton;
    private TextView mTitleView;
    private RelativeLayout mFooterView;

    private NewOrderMailHeaderFragment mMailHeader;
    private NewOrderPickupHeaderFragment mPickupHeader;

    private NewOrderMethodFragment mOrderMethodView;
    private NewOrderInfoFragment mOrderInfoView;
    private NewOrderSuccessFragment mSuccessView;


    private TextView mTotalLabel;


    /**
     * Step values run 1 to 3 and are compared against mProgress by the back button, the next
     * button and changeProgressTo.
     */
    public static final int PROGRESS_ORDER_TYPE = 1;
    public static final int PROGRESS_ORDER_INFO = 2;
    public static final int PROGRESS_ORDER_SUCCESS = 3;

    /**
     * Starts at 0, which matches no step, so the first changeProgressTo(PROGRESS_ORDER_TYPE)
     * passes its equality guard and actually shows the first step.
     */
    private int mProgress = 0;

    /**
     * Starts null so that the changeOrderMethod("1") call in onCreate differs from it and installs
     * the pickup header. "1" selects the pickup header and requires a time and an address at
     * submit; "0" selects the mail header.
     */
    private String method = null;

    /**
     * Taken from the launching intent and shown in the total label with ".00" appended, so "300"
     * displays as 300.00.
     */
    private String price;

    /**
     * Both are reassigned on every fragment swap, because a committed transaction cannot be reused
     * and each swap needs a fresh one.
     */
    private FragmentManager fm;
    private FragmentTransaction fmTransaction;

    static final String TAG = "NewOrderActivity";

    private List<CityBean> cityBeanList;

    private List<Bank> bankList;

    private String cities;

    /**
     * Order number from the launching intent; submit refuses to proceed when it is blank and sends
     * it as "orderid".
     */
    private String order_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order);

        Intent intent = getIntent();
        // The extras must be read before initView, which formats price into the total label.
        order_id = intent.getStringExtra("order_id");
        price = intent.getStringExtra("price");

        // initView must run before any step change, because changeProgressTo writes to mTitleView
        // and rewires mNextButton.
        initView();

        configBroadcastManager();

        // Sets method before the first step is shown, so setMethod and the method.equals calls in
        // later steps never see null.
        changeOrderMethod("1");

        changeProgressTo(PROGRESS_ORDER_TYPE);

        // Both lists load asynchronously and may still be unset when the user submits; the bank
        // lookup at submit skips a null list.
        getCities();

        getBanks();

    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate, so broadcasts stop reaching this activity
        // once it is destroyed.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mMethodChangedReceiver);
        super.onDestroy();
    }

    /**
     * Registers the receiver for order method changes
     */
    private void configBroadcastManager() {

        // Fragments announce a new method by broadcasting NEW_ORDER_METHOD_CHANGED; the receiver
        // forwards the intent's "method" extra to changeOrderMethod.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mMethodChangedReceiver,
                        new IntentFilter(Constans.NEW_ORDER_METHOD_CHANGED));
    }

    /**
     * Binds the views and sets up the back button
     */
    private void initView() {

        mFooterView = (RelativeLayout) findViewById(R.id.newOrderFooter);

        mBackButton = (Button) findViewById(R.id.newOrderBackButton);

        mTitleView = (TextView) findViewById(R.id.newOrderTitle);

        mNextButton = (Button) findViewById(R.id.newOrderNextButton);

        mTotalLabel = (TextView) findViewById(R.id.newOrderTotalLabel);
        mTotalLabel.setText(String.format("合计回收金额：%s.00", price));

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back behaves per step. On the first step it closes the activity, on the info
                // step it returns to method choice, and on the success step it goes back to the
                // main screen.
                if(mProgress == PROGRESS_ORDER_TYPE) {

                    finish();

                } else if(mProgress == PROGRESS_ORDER_INFO) {

                    KeyboardHelper.hideKeyboardForContext(NewOrderActivity.this);

                    // Returning to the first step also rewires the next button through
                    // setupNextButtonToNext, which replaces the submit listener.
                    changeProgressTo(NewOrderActivity.PROGRESS_ORDER_TYPE);

                    // changeProgressTo never sets the button text, so the label set when advancing
                    // must be reset here.
                    mNextButton.setText("下一步");

                } else if(mProgress == PROGRESS_ORDER_SUCCESS) {
                    Intent mIntent = new Intent(NewOrderActivity.this, MainActivity.class);
                    // With CLEAR_TOP, if MainActivity is already in the task, the activities above
                    // it, this one included, are finished instead of a new copy being stacked.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                }
            }
        });
    }


    private void changeOrderMethod(String orderMethod) {

        // orderMethod must be non-null because equals is called on it. A repeat of the current
        // method does nothing, so no header animation replays.
        if(!orderMethod.equals(method)) {

            Log.e(TAG,String.format("method changed to: %s", orderMethod));

            method = orderMethod;


            fm = getFragmentManager();
            fmTransaction = fm.beginTransaction();


            // Animations must be set before replace for the replace to use them.
            fmTransaction.setCustomAnimations(R.animator.flip_top_in, R.animator.flip_top_out);

            // A value other than "1" or "0" still updates method and commits a transaction with
            // nothing in it, leaving the old header shown.
            if (orderMethod.equals("1")) {

                // Header fragments are created once and reused, so toggling between methods keeps
                // each header's instance.
                if(mPickupHeader == null) mPickupHeader = new NewOrderPickupHeaderFragment();

                fmTransaction
                        .replace(R.id.newOrderHeader, mPickupHeader);

            } else if(orderMethod.equals("0")) {

                if(mMailHeader == null)  mMailHeader = new NewOrderMailHeaderFragment();

                fmTransaction
                        .replace(R.id.newOrderHeader, mMailHeader);


            }

            fmTransaction.commit();

        }
    }


    private void changeProgressTo(int progress) {

        // Asking for the current step is a no-op, which also keeps fragments from being replaced
        // with themselves.
        if(progress != mProgress) {

            Log.e(TAG,String.format("progress changed to: %d", progress));
            mProgress = progress;
            fm = this.getFragmentManager();
            // Every step change first switches on the order-type bit; the success step adds the
            // success bit below.
            notifyFillStepsChanged(true, Constans.ORDER_FILL_ORDER_TYPE);
            if(progress == PROGRESS_ORDER_TYPE) {

                fmTransaction = fm.beginTransaction();

                fmTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);


                if(mOrderMethodView == null) mOrderMethodView = new NewOrderMethodFragment();
                // The reused method fragment is told the current method each time, because it may
                // have changed since the fragment was first created.
                mOrderMethodView.setMethod(method);

                fmTransaction
                        .replace(R.id.contentView,mOrderMethodView);
                fmTransaction.commit();

                mTitleView.setText("选择回收方式");
                setupNextButtonToNext();


            } else if(progress == PROGRESS_ORDER_INFO) {

                fmTransaction = fm.beginTransaction();

                fmTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);


                // The first visit builds the fragment with the method through its factory. Later
                // visits push the possibly changed method into the existing instance, so going
                // back and switching methods updates the form.
                if(mOrderInfoView == null) {
                    mOrderInfoView = NewOrderInfoFragment.newInstance(method);
                } else {
                    mOrderInfoView.setMethod(method);
                }

                fmTransaction
                        .replace(R.id.contentView, mOrderInfoView);

                // Only "1" gets the pickup title; "0" and any other value get the mail title.
                if (method.equals("1")) {
                    mTitleView.setText("当面回收");
                } else {
                    mTitleView.setText("快递回收");
                }

                fmTransaction.commit();

                // From here the next button submits, until a back press rewires it to advancing.
                setupNextButtonToSubmit();


            } else if(progress == PROGRESS_ORDER_SUCCESS) {

                fmTransaction = fm.beginTransaction();

                fmTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);


                if(mSuccessView == null) mSuccessView = new NewOrderSuccessFragment();


                fmTransaction
                        .replace(R.id.contentView,mSuccessView);
                fmTransaction.commit();


                // At success the footer with the next button and total is hidden, leaving only the
                // back button's return to the main screen.
                mFooterView.setVisibility(View.GONE);
                mTitleView.setText("提交成功");
                notifyFillStepsChanged(true, Constans.ORDER_FILL_ORDER_SUCCESS);
            }
        }
    }

    private void setupNextButtonToNext() {

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The step check keeps a stale listener from advancing when the activity is on a
                // different step.
                if(mProgress == PROGRESS_ORDER_TYPE) {

                    changeProgressTo(PROGRESS_ORDER_INFO);

                    mNextButton.setText("提交订单");

                }
            }
        });

    }


    /**
     * Built as a field initializer, so it exists before onCreate registers it and before onDestroy
     * unregisters it.
     */
    private BroadcastReceiver mMethodChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This local shadows the method field; a broadcast without the extra passes null on to
            // changeOrderMethod.
            String method = intent.getStringExtra("method");
            changeOrderMethod(method);
        }
    };


    /**
     * on is sent as the "switch" extra alongside mask, so the same broadcast can set or clear
     * bits; every call here passes true.
     */
    private void notifyFillStepsChanged(boolean on, int mask) {

        Intent i = new Intent(Constans.NEW_ORDER_FILL_STEP_MASK_CHANGED);

        // Listeners of NEW_ORDER_FILL_STEP_MASK_CHANGED read "mask" as an int and "switch" as a boolean.
        i.putExtra("mask", mask);
        i.putExtra("switch", on);

        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(i);

    }

    private void setupNextButtonToSubmit() {

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All form values are read from the info fragment at click time, so mOrderInfoView
                // must already exist, which the info step guarantees.
                String username = mOrderInfoView.getUsernameText().getText().toString();
                String userPhone = mOrderInfoView.getPhoneText().getText().toString();
                String time = mOrderInfoView.getPickupTimeValue();
                String address;
                // Only method "1" collects an address; other methods use an empty string, so the
                // checks and the request map never get null here.
                if (method.equals("1")) {
                    address = mOrderInfoView.getAddress();
                } else {
                    address = "";
                }
                // The payee choice decides where bbank and baccount come from. "支付宝" reads the two
                // ali fields, "微信" uses a fixed name with the phone number as account, and any
                // other value reads the bank fields.
                String bname = mOrderInfoView.getSelectBankValue();
                String bbank;
                String baccount;
                if(bname.equals("支付宝")) {

                    bbank = mOrderInfoView.getAliNameText().getText().toString();
                    baccount = mOrderInfoView.getAliAccountText().getText().toString();

                } else if (bname.equals("微信")) {

                    bbank = "微信";
                    baccount = userPhone;

                } else {

                    bbank = mOrderInfoView.getBankNameText().getText().toString();
                    baccount = mOrderInfoView.getBankAccountText().getText().toString();

                }

                String userCode = mOrderInfoView.getCodeText().getText().toString();
                String verifyCode = mOrderInfoView.getVerifyCode();
                String city = mOrderInfoView.getCity();
                String coupon = mOrderInfoView.getCouponText().getText().toString();
                String recommend = mOrderInfoView.getReferalText().getText().toString();
                boolean agree = mOrderInfoView.isAgree();

                // Checks run in a fixed order and only the first failure is shown. A null city is
                // caught here before the blank check further down.
                if (city == null) {
                    Toast.makeText(NewOrderActivity.this, "请先选择您所在的城市", Toast.LENGTH_LONG).show();
                } else if(!agree){
                    Toast.makeText(NewOrderActivity.this, "请先阅读并同意回收条款", Toast.LENGTH_LONG).show();
                } else if(StringUtil.isBlank(order_id)) {
                    Toast.makeText(NewOrderActivity.this, "抱歉，订单号丢失，请重新评估", Toast.LENGTH_LONG).show();
                } else if (StringUtil.isBlank(username)) {
                    Toast.makeText(NewOrderActivity.this, "抱歉，请输入联系人姓名", Toast.LENGTH_LONG).show();
                } else if (StringUtil.isBlank(city)) {
                    Toast.makeText(NewOrderActivity.this, "抱歉，请选择所在城市", Toast.LENGTH_LONG).show();
                } else if (StringUtil.isBlank(userPhone)) {
                    Toast.makeText(NewOrderActivity.this, "抱歉，请输入手机号码", Toast.LENGTH_LONG).show();
                } else if (StringUtil.isBlank(verifyCode)) {
                    Toast.makeText(NewOrderActivity.this, "抱歉，请输入验证码", Toast.LENGTH_LONG).show();
                } else {
                    // Accepts 1, a second digit 3–8, any third digit, then eight digits.
                    // "13812345678" matches; "12345678901" fails on its second digit, and
                    // "13813812345678" on its length.
                    Pattern p = Pattern.compile("^(((1[3-8][0-9]{1})|159)\\d{8})$");
                    Matcher m = p.matcher(userPhone);
                    if (!m.matches()) {
                        Toast.makeText(NewOrderActivity.this, "抱歉，您输入的手机号码格式有误", Toast.LENGTH_LONG).show();
                    } else if (StringUtil.isBlank(userCode)) {
                        // verifyCode only marks the SMS as sent; the server checks the typed code.
                        Toast.makeText(NewOrderActivity.this, "抱歉，您输入的验证码有误", Toast.LENGTH_LONG).show();
                    } else {

                        // These method-specific checks run only after the shared ones pass; any
                        // failure clears issuccess and blocks the request.
                        boolean issuccess = true;

                        if (method.equals("1")) {
                            if (StringUtil.isBlank(time)) {
                                issuccess = false;
                                Toast.makeText(NewOrderActivity.this, "抱歉，请输入上门时间", Toast.LENGTH_LONG).show();
                            } else if (StringUtil.isBlank(address) || address.equals(city)) {
                                issuccess = false;
                                Toast.makeText(NewOrderActivity.this, "抱歉，请输入上门地址", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (StringUtil.isBlank(bname)) {
                                issuccess = false;
                                Toast.makeText(NewOrderActivity.this, "抱歉，请输入收款人姓名", Toast.LENGTH_LONG).show();
                            } else if (StringUtil.isBlank(bbank)) {
                                issuccess = false;
                                Toast.makeText(NewOrderActivity.this, "抱歉，请输入收款银行", Toast.LENGTH_LONG).show();
                            } else if (StringUtil.isBlank(baccount)) {
                                issuccess = false;
                                Toast.makeText(NewOrderActivity.this, "抱歉，请输入收款账号", Toast.LENGTH_LONG).show();
                            }
                        }

                        if (issuccess) {
                            // Submit the order; on success move on to the success step
                            String url = "https://api.recycle.example/placeNewOrder?sig=YOUR_API_SIG";

                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("orderid", order_id);
                            hashMap.put("contact", username);
                            hashMap.put("usertel", userPhone);
                            hashMap.put("imei","");
                            hashMap.put("idcard","");
                            hashMap.put("city", city);
                            hashMap.put("method", String.valueOf(method));
                            // Sets a default pay id from the payee choice: "2" for "支付宝", "1" for
                            // "微信" and "3" for anything else.
                            if(bname.equals("支付宝")){
                                hashMap.put("payid","2");
                            }else if(bname.equals("微信")){
                                hashMap.put("payid","1");
                            }else {
                                hashMap.put("payid","3");
                            }

                            // A bank whose name equals bname overrides the default pay id; for
                            // example, bname "X" matching a bank with id "7" sends "7". The loop
                            // does not stop at the first match, so the last match wins.
                            if (bankList != null) {
                                for(int j = 0;j < (bankList.size());j++){
                                    if(bankList.get(j).getName().equals(bname)) hashMap.put("payid",bankList.get(j).getId());
                                }
                            }

                            hashMap.put("username", bbank);
                            hashMap.put("account", baccount);
                            // The SMS code is trimmed before sending; the other fields are sent
                            // exactly as entered.
                            hashMap.put("smscode", userCode.trim());
                            hashMap.put("atime",time);
                            hashMap.put("aaddress",address);
                            hashMap.put("recommend",recommend);
                            hashMap.put("coupon",coupon);
                            hashMap.put("source","3");

                            HttpNetRequest request = new HttpNetRequest(NewOrderActivity.this, url, hashMap);
                            // A non-cancelable dialog blocks further taps until one of the three
                            // callbacks dismisses it.
                            final ProgressDialog pd = new ProgressDialog(NewOrderActivity.this);
                            pd.setCancelable(false);
                            pd.show();
                            request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                                @Override
                                public void onError(String errorMsg) {
                                    pd.dismiss();
                                    Toast.makeText(NewOrderActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(JSONObject result) {
                                    pd.dismiss();
                                    Gson gson = new Gson();
                                    // The server's message is shown whatever the flag is, so the
                                    // user sees both acceptance and refusal text.
                                    DefaultResponse response = gson.fromJson(result.toString(),DefaultResponse.class);
                                    Toast.makeText(NewOrderActivity.this, response.getMsg().toString(), Toast.LENGTH_LONG).show();
                                    // A refused order, such as a wrong code, stays on the form.
                                    if (!"0".equals(response.getFlag())) {
                                        return;
                                    }
                                    // The step change already broadcasts the success bit, so this
                                    // call sends it again.
                                    changeProgressTo(PROGRESS_ORDER_SUCCESS);
                                    notifyFillStepsChanged(true, Constans.ORDER_FILL_ORDER_SUCCESS);
                                }

                                @Override
                                public void onFailure(String failMsg) {
                                    pd.dismiss();
                                    Toast.makeText(NewOrderActivity.this, failMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                            request.request();

                        }
                    }
                }
            }
        });

    }

    /**
     * 获取城市列表
     */
    private void getCities() {
        String url = "https://api.recycle.example/getCoveredCity?sig=YOUR_API_SIG";
        // No parameters are posted; the query string of the URL carries all the request needs.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        HttpNetRequest request = new HttpNetRequest(this, url, hashMap);
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCancelable(false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(NewOrderActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                CityResponse response = gson.fromJson(result.toString(),CityResponse.class);
                // A flag of "0" means success, the same convention the order submission uses. The
                // list is stored along with its string form in cities.
                if(response.getFlag().equals("0")){
                    cityBeanList = response.getMsg();
                    cities = response.getMsg().toString();

                }else{
                    Toast.makeText(NewOrderActivity.this, "数据加载失败，请重试！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(NewOrderActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }


    /**
     * 获取银行列表
     */
    private void getBanks() {
        // Same request pattern as getCities, with an empty parameter map.
        String url = "https://api.recycle.example/getBanks?sig=YOUR_API_SIG";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        HttpNetRequest request = new HttpNetRequest(this, url, hashMap);
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCancelable(false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(NewOrderActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                BankResponse response = gson.fromJson(result.toString(),BankResponse.class);
                if(response.getFlag().equals("0")){
                    // This field is what the submit handler searches to turn a payee name into a
                    // pay id; until this callback runs it stays null.
                    bankList = response.getMsg();
                }else{
                    Toast.makeText(NewOrderActivity.this, "数据加载失败，请重试！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(NewOrderActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }


}
