/*
 * Drives the contact and payout form of a new order. It shows either the pickup section or the
 * mail section according to the method string, checks the phone number and asks for an SMS code,
 * and lets the user pick a city, a pickup time and a bank from option pickers. It also animates
 * the collapsible payout, coupon and referral rows. Text watchers and tap handlers rerun two
 * completeness checks, whose results go out as local broadcasts carrying a step mask and an on/off
 * flag. onCreateView must run first: it binds the views, and the covered-city request then leads
 * to a location lookup whose city feeds setCity, which builds the address prefix.
 */
package com.melnorel.lehuishou.frag;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.Bank;
import com.melnorel.lehuishou.bean.BankResponse;
import com.melnorel.lehuishou.bean.CityBean;
import com.melnorel.lehuishou.bean.CityResponse;
import com.melnorel.lehuishou.bean.WeChatRespone;
import com.melnorel.lehuishou.config.Constans;
import com.melnorel.lehuishou.imp.LocationImp;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.ui.BindWechatActivity;
import com.melnorel.lehuishou.ui.BookActivity;
import com.melnorel.lehuishou.ui.SelectCityActivity;
import com.melnorel.lehuishou.util.KeyboardHelper;
import com.melnorel.lehuishou.util.LocationUtils;
import com.melnorel.lehuishou.util.StringUtil;
import com.melnorel.lehuishou.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all form state in fields that the listeners read and write on the main thread. It is
 * created through newInstance, so method is set before onCreateView reads it.
 */
public class NewOrderInfoFragment extends Fragment {

    static final String TAG = "NewOrderInfoFragment";

    private EditText usernameText;
    private EditText phoneText;
    private Button getCodeButton;
    private EditText codeText;
    private Button helpButton;
    private LinearLayout pickupTab;
    private TextView chooseCity;
    private EditText addressText;
    private TextView pickupTime;
    private LinearLayout mailTab;
    private LinearLayout bankTab;
    private RelativeLayout mailPositionTab;
    private TextView mailChooseCity;
    private RelativeLayout bankCell;
    private ImageView bankSelectImage;
    private TextView chooseBank;
    private EditText bankNameText;
    private EditText bankAccountText;
    private LinearLayout aliTab;
    private RelativeLayout aliCell;
    private ImageView aliSelectImage;
    private EditText aliNameText;
    private EditText aliAccountText;
    private LinearLayout wxTab;
    private RelativeLayout wxCell;
    private ImageView wxSelectImage;
    private TextView wxUserName;
    private LinearLayout couponTab;
    private RelativeLayout couponCell;
    private ImageView couponFoldIcon;
    private EditText couponText;
    private LinearLayout referalTab;
    private RelativeLayout referalCell;
    private ImageView referalFoldIcon;
    private EditText referalText;
    private CheckBox agreeCheckbox;
    private TextView termText;
    private ScrollView newOrderScrollView;

    /**
     * Seconds left before the SMS button is enabled again. startCountDown resets it, and each
     * UI-thread tick lowers it by one.
     */
    private int count = Constans.SMS_RESEND_TIMEINTERVAL;
    /**
     * Created anew for each countdown, and cancelled when count drops below zero or in onDestroy.
     */
    private Timer timer;
    /**
     * Null until an SMS request returns a msg field. checkPersonalInfoInput treats any non-null
     * value as proof that a code was sent.
     */
    private String verifyCode;

    /**
     * Mirror the open or folded state of the five collapsible rows. The tap handlers change them
     * only through the matching setters, which also run the animation.
     */
    private boolean bankFolded;
    private boolean alipayFolded;
    private boolean wxFolded;
    private boolean couponFolded;
    private boolean recommendFolded;

    /**
     * Tracks the terms checkbox by toggling on each click, starting from the true value set in
     * onCreateView.
     */
    private boolean agree;

    /**
     * Bank names offered by the bank picker. Null means they are not loaded yet or the load
     * failed, which the picker tap reports with a toast.
     */
    private List<String> banks;
    /**
     * Index last chosen in the bank picker, reused as its initial selection the next time it
     * opens.
     */
    private int selectBankIdx;

    /**
     * Month, day and hour positions last chosen in the pickup picker, fed back so it reopens on
     * the same choice. The day and hour indexes are nested inside the chosen month.
     */
    private int selectMonthIdx;
    private int selectDayIdx;
    private int selectHourIdx;

    /**
     * Three parallel levels for a province, city and district picker: citiesData.get(i) lists the
     * cities of provincesData.get(i), and districtsData.get(i).get(j) lists the districts of that
     * city.
     */
    private ArrayList<String> provincesData;
    private ArrayList<ArrayList<String>> citiesData;
    private ArrayList<ArrayList<ArrayList<String>>> districtsData;

    /**
     * Payout choice: a bank name, or one of the labels 支付宝 or 微信 for the other two rows.
     * checkBankInfo uses it to decide which inputs must be filled.
     */
    private String selectBankValue = "";
    /**
     * Text of the last pickup-time choice, made of the month, day and hour labels joined together;
     * empty until one is chosen.
     */
    private String pickupTimeValue = "";
    /**
     * City name followed by the typed street address, rebuilt whenever either of them changes.
     */
    private String address = "";
    /**
     * Comma-joined names of the covered cities from the server. It stays null until that request
     * succeeds, and setCity searches it as plain text.
     */
    private String cities;
    /**
     * Last city received, after setCity has stripped its suffixes.
     */
    private String city;

    /**
     * Order method, compared with ORDER_METHOD_PICKUP and ORDER_METHOD_MAIL. It must be non-null
     * once the view is created, because changeMethod, checkBankInfo and setCity call equals on it.
     */
    private String method;
    private String order_id;
    /**
     * City prefix copied into address; only setCity sets it.
     */
    private String fullCityName = "";

    /**
     * Kept so that onDestroy and the location callback can stop the lookup.
     */
    private LocationUtils locationUtils;

    /**
     * Creates the helper before starting it, so when the callback in locationImp calls
     * stopLocation, locationUtils is already set.
     */
    private void locationTest() {
        locationUtils = new LocationUtils(this.getActivity(), locationImp);
        locationUtils.startLocation();
    }

    /**
     * Shared by both city labels. It opens the city chooser for a result, and onActivityResult
     * picks up the reply under the same request code.
     */
    private View.OnClickListener mPickupCityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(NewOrderInfoFragment.this.getActivity(), SelectCityActivity.class);
            NewOrderInfoFragment.this.startActivityForResult(intent, Constans.SELECT_CITY_RESULT_CODE);
        }
    };

    /**
     * Sets method before the view exists. After the system recreates the fragment, onCreateView
     * restores method from the saved bundle instead.
     */
    public static NewOrderInfoFragment newInstance(String method) {
        NewOrderInfoFragment instance = new NewOrderInfoFragment();
        instance.setMethod(method);
        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city chooser's reply is handled, and resultCode is not checked. A null intent
        // leaves the city as it was, while a missing city extra reaches setCity as null and shows
        // the failure label.
        if (requestCode == Constans.SELECT_CITY_RESULT_CODE) {
            if (data != null) {
                city = data.getStringExtra("city");
                setCity(city);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_new_order_info, container, false);
        // A fragment the system recreates gets its method back from the saved state.
        if (savedInstanceState != null) {
            method = savedInstanceState.getString("method");
        }
        // Views must be bound before any of the setup steps below, since each one touches them.
        // changeMethod then hides the section that does not apply.
        initView(view);
        changeMethod(method);
        // Starts the covered-city request, which starts the location lookup once it succeeds.
        getCities();
        // Bank names are needed only for the mail payout rows.
        if (Constans.ORDER_METHOD_MAIL.equals(method))
            getBanks();
        subscribeTextChanged();
        setupGetSMS();
        setupHelpButton();
        setupChooseCity();
        setupMailChooseCity();
        setupPickupTimePicker();
        setupSelectBanks();
        setupCouponTap();
        setupRecommendTap();
        setupBankTap();
        setupAlipayTap();
        setupWxTap();
        setupTerms();
        setupScrollView();

        // Folds all five rows at start. Each setter animates from whatever height the layout gave
        // that row down to the folded 50 dp.
        setBankFolded(true);
        setAlipayFolded(true);
        setWxFolded(true);
        setCouponFolded(true);
        setRecommendFolded(true);
        agree = true;

        return view;
    }

    private void initView(View view) {
        newOrderScrollView = (ScrollView) view.findViewById(R.id.newOrderScrollView);
        usernameText = (EditText) view.findViewById(R.id.usernameText);
        phoneText = (EditText) view.findViewById(R.id.phoneText);
        getCodeButton = (Button) view.findViewById(R.id.getCodeButton);
        codeText = (EditText) view.findViewById(R.id.codeText);
        helpButton = (Button) view.findViewById(R.id.helpButton);
        pickupTab = (LinearLayout) view.findViewById(R.id.pickupTab);
        chooseCity = (TextView) view.findViewById(R.id.chooseCity);
        addressText = (EditText) view.findViewById(R.id.addressText);
        pickupTime = (TextView) view.findViewById(R.id.pickupTime);
        mailTab = (LinearLayout) view.findViewById(R.id.mailTab);
        bankTab = (LinearLayout) view.findViewById(R.id.bankTab);
        mailPositionTab = (RelativeLayout) view.findViewById(R.id.mailPositionTab);
        mailChooseCity = (TextView) view.findViewById(R.id.mailChooseCity);
        bankCell = (RelativeLayout) view.findViewById(R.id.bankCell);
        bankSelectImage = (ImageView) view.findViewById(R.id.bankSelectImage);
        chooseBank = (TextView) view.findViewById(R.id.chooseBank);
        bankNameText = (EditText) view.findViewById(R.id.bankNameText);
        bankAccountText = (EditText) view.findViewById(R.id.bankAccountText);
        aliTab = (LinearLayout) view.findViewById(R.id.aliTab);
        aliCell = (RelativeLayout) view.findViewById(R.id.aliCell);
        aliSelectImage = (ImageView) view.findViewById(R.id.aliSelectImage);
        aliNameText = (EditText) view.findViewById(R.id.aliNameText);
        aliAccountText = (EditText) view.findViewById(R.id.aliAccountText);
        wxTab = (LinearLayout) view.findViewById(R.id.wxTab);
        wxCell = (RelativeLayout) view.findViewById(R.id.wxCell);
        wxSelectImage = (ImageView) view.findViewById(R.id.wxSelectImage);
        wxUserName = (TextView) view.findViewById(R.id.wxUserName);
        couponTab = (LinearLayout) view.findViewById(R.id.couponTab);
        couponCell = (RelativeLayout) view.findViewById(R.id.couponCell);
        couponFoldIcon = (ImageView) view.findViewById(R.id.couponFoldIcon);
        couponText = (EditText) view.findViewById(R.id.couponText);
        referalTab = (LinearLayout) view.findViewById(R.id.referalTab);
        referalCell = (RelativeLayout) view.findViewById(R.id.referalCell);
        referalFoldIcon = (ImageView) view.findViewById(R.id.referalFoldIcon);
        referalText = (EditText) view.findViewById(R.id.referalText);
        agreeCheckbox = (CheckBox) view.findViewById(R.id.agreeCheckbox);
        termText = (TextView) view.findViewById(R.id.termText);
    }

    /**
     * Animates a row's height over 300 ms by rewriting its layout params on each frame. The view
     * must sit in a LinearLayout, or the cast throws.
     */
    private void animateViewHeight(final View view, int from, int to) {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        ValueAnimator va = ValueAnimator.ofInt(from, to);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (int) animation.getAnimatedValue();
                lp.height = h;
                view.setLayoutParams(lp);
                view.requestLayout();
            }
        });
        va.setDuration(300);
        va.start();
    }

    /**
     * Turns a fold arrow between the given angles, in whole degrees, over 500 ms.
     */
    private void rotateViewWithAnimation(final View view, int from, int to) {
        ValueAnimator va = ValueAnimator.ofInt(from, to);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int degree = (int) animation.getAnimatedValue();
                view.setRotation(degree);
            }
        });
        va.setDuration(500);
        va.start();
    }

    /**
     * Folding shows the black circle and a 50 dp row; unfolding shows the blue circle and 203 dp
     * of room for the bank fields. dp becomes pixels by multiplying by density and adding 0.5
     * before truncating: at density 2, 203 dp gives 406.5, which is cut to 406 px.
     */
    public void setBankFolded(boolean bankFolded) {
        this.bankFolded = bankFolded;
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        int height;
        if (bankFolded) {
            bankSelectImage.setImageResource(R.drawable.circle_black);
            height = (int) (50 * scale + 0.5f);
        } else {
            bankSelectImage.setImageResource(R.drawable.blue_circle);
            height = (int) (203 * scale + 0.5f);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bankTab.getLayoutParams();
        animateViewHeight(bankTab, lp.height, height);
    }

    /**
     * Same scheme as setBankFolded, but the row opens to 152 dp.
     */
    public void setAlipayFolded(boolean alipayFolded) {
        this.alipayFolded = alipayFolded;
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        int height;
        if (alipayFolded) {
            aliSelectImage.setImageResource(R.drawable.circle_black);
            height = (int) (50 * scale + 0.5f);
        } else {
            aliSelectImage.setImageResource(R.drawable.blue_circle);
            height = (int) (152 * scale + 0.5f);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) aliTab.getLayoutParams();
        animateViewHeight(aliTab, lp.height, height);
    }

    /**
     * Same scheme as setBankFolded, but the row opens to 102 dp.
     */
    public void setWxFolded(boolean wxFolded) {
        this.wxFolded = wxFolded;
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        int height;
        if (wxFolded) {
            wxSelectImage.setImageResource(R.drawable.circle_black);
            height = (int) (50 * scale + 0.5f);
        } else {
            wxSelectImage.setImageResource(R.drawable.blue_circle);
            height = (int) (102 * scale + 0.5f);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) wxTab.getLayoutParams();
        animateViewHeight(wxTab, lp.height, height);
    }

    /**
     * The coupon row opens to 101 dp and turns its arrow from 0 to 180 degrees; folding reverses
     * both.
     */
    public void setCouponFolded(boolean couponFolded) {
        this.couponFolded = couponFolded;
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        int height;
        if (couponFolded) {
            height = (int) (50 * scale + 0.5f);
            rotateViewWithAnimation(couponFoldIcon, 180, 0);
        } else {
            height = (int) (101 * scale + 0.5f);
            rotateViewWithAnimation(couponFoldIcon, 0, 180);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) couponTab.getLayoutParams();
        animateViewHeight(couponTab, lp.height, height);
    }

    /**
     * Same behaviour as setCouponFolded, applied to the referral row and its arrow.
     */
    public void setRecommendFolded(boolean recommendFolded) {
        this.recommendFolded = recommendFolded;
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        int height;
        if (recommendFolded) {
            height = (int) (50 * scale + 0.5f);
            rotateViewWithAnimation(referalFoldIcon, 180, 0);
        } else {
            rotateViewWithAnimation(referalFoldIcon, 0, 180);
            height = (int) (101 * scale + 0.5f);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) referalTab.getLayoutParams();
        animateViewHeight(referalTab, lp.height, height);
    }

    /**
     * The pickup method shows only the pickup section. Any other method string, mail included,
     * shows the mail and mail-city sections instead.
     */
    private void changeMethod(String orderMethod) {
        Log.e(TAG, String.format("Order info method change to: %s", orderMethod));
        if (orderMethod.equals(Constans.ORDER_METHOD_PICKUP)) {
            mailTab.setVisibility(View.GONE);
            mailPositionTab.setVisibility(View.GONE);
            pickupTab.setVisibility(View.VISIBLE);
        } else {
            mailTab.setVisibility(View.VISIBLE);
            mailPositionTab.setVisibility(View.VISIBLE);
            pickupTab.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the order-info step complete when name, phone and code are non-empty and an SMS has
     * been sent, and incomplete otherwise. It runs after every edit of those three fields.
     */
    private void checkPersonalInfoInput() {
        if (usernameText.getText().length() > 0 &&
                phoneText.getText().length() > 0 &&
                codeText.getText().length() > 0 &&
                verifyCode != null) {
            notifyFillStepsChanged(true, Constans.ORDER_FILL_ORDER_INFO);
        } else {
            notifyFillStepsChanged(false, Constans.ORDER_FILL_ORDER_INFO);
        }
    }

    /**
     * Runs only for the mail method. Because && binds tighter than ||, the condition reads as
     * three alternatives: a bank (neither label) with holder name and account filled; the 支付宝
     * label with both ali fields filled; or the 微信 label with a nickname shown. An empty selection
     * matches none of them and reports the step as incomplete.
     */
    private void checkBankInfo() {
        if (method.equals(Constans.ORDER_METHOD_MAIL)) {
            if (selectBankValue.length() > 0 &&
                    !selectBankValue.equals("支付宝") &&
                    !selectBankValue.equals("微信") &&
                    bankNameText.getText().length() > 0 &&
                    bankAccountText.getText().length() > 0
                    ||
                    selectBankValue.equals("支付宝") &&
                            aliNameText.getText().length() > 0 &&
                            aliAccountText.getText().length() > 0
                    ||
                    selectBankValue.equals("微信") &&
                            wxUserName.getText().length() > 0) {
                notifyFillStepsChanged(true, Constans.ORDER_FILL_ORDER_BANK);
            } else {
                notifyFillStepsChanged(false, Constans.ORDER_FILL_ORDER_BANK);
            }
        }
    }

    /**
     * Loads the bank names once; a later call while the list is non-empty does nothing.
     */
    private void getBanks() {
        if (banks == null || banks.size() <= 0) {
            String url = "https://api.backend.example/getBanks?sig=YOUR_SIG";
            HashMap<String, String> hashMap = new HashMap<>();
            HttpNetRequest request = new HttpNetRequest(getActivity(), url, hashMap);
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setCancelable(false);
            request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    pd.dismiss();
                    Toast.makeText(NewOrderInfoFragment.this.getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(JSONObject result) {
                    Gson gson = new Gson();
                    BankResponse response = gson.fromJson(result.toString(), BankResponse.class);
                    // Flag 0 means success. The names are copied out in the order the server sent
                    // them.
                    if (response.getFlag().equals("0")) {
                        List<String> dataList = new ArrayList<>();
                        List<Bank> bankList = response.getMsg();
                        for (int i = 0; i < bankList.size(); i++) {
                            dataList.add(bankList.get(i).getName());
                        }
                        banks = dataList;
                        // A list judged invalid is reset to null, so the picker tap shows the
                        // failure toast.
                        if (!StringUtil.isValid(banks)) {
                            banks = null;
                            Toast.makeText(getActivity(), "获取支持银行数据加载失败，请重试！", Toast.LENGTH_LONG).show();
                        } else {
                            // Drops any entry equal to the 支付宝 label, since that label has its own
                            // row.
                            banks.remove("支付宝");
                        }
                    } else {
                        Toast.makeText(getActivity(), "获取支持银行数据加载失败，请重试！", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(String failMsg) {
                    pd.dismiss();
                    Toast.makeText(NewOrderInfoFragment.this.getActivity(), failMsg, Toast.LENGTH_SHORT).show();
                }
            });
            request.request();
        }
    }

    /**
     * Fetches the whole district tree in one call with three sublevels and flattens it into the
     * three parallel lists. It runs only while any of the lists is still null.
     */
    private void requestCitiesData() {
        if (provincesData == null || citiesData == null || districtsData == null) {
            provincesData = new ArrayList<>();
            citiesData = new ArrayList<>();
            districtsData = new ArrayList<>();

            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("key", "YOUR_AMAP_KEY");
            params.put("subdistrict", "3");
            HttpNetRequest request = new HttpNetRequest(this.getActivity(), "http://restapi.amap.com/v3/config/district", params);
            request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    pd.dismiss();
                    Toast.makeText(NewOrderInfoFragment.this.getActivity(), "获取城市列表失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // The reply nests districts inside districts: the first top-level entry
                        // holds the provinces, each province holds its cities, and each city holds
                        // its districts.
                        JSONArray provinces = result.getJSONArray("districts").getJSONObject(0).getJSONArray("districts");
                        for (int i = 0; i < provinces.length(); i++) {
                            provincesData.add(i, provinces.getJSONObject(i).getString("name"));

                            ArrayList<ArrayList<String>> tempCitiesDistricts;
                            ArrayList<String> tempCities;
                            JSONArray cities = provinces.getJSONObject(i).getJSONArray("districts");
                            tempCities = new ArrayList<String>();
                            tempCitiesDistricts = new ArrayList<ArrayList<String>>();
                            // A province with no cities gets one blank city, so its index still
                            // exists for the picker.
                            if (cities.length() == 0) {
                                tempCities.add("");
                            }
                            for (int j = 0; j < cities.length(); j++) {
                                tempCities.add(j, cities.getJSONObject(j).getString("name"));

                                ArrayList<String> tempDistricts;
                                JSONArray districts = cities.getJSONObject(j).getJSONArray("districts");
                                tempDistricts = new ArrayList<String>();
                                // A city without districts also gets a blank placeholder list.
                                if (districts.length() == 0) {
                                    ArrayList<String> temp = new ArrayList<String>();
                                    temp.add("");
                                    tempCitiesDistricts.add(temp);
                                }
                                for (int k = 0; k < districts.length(); k++) {
                                    tempDistricts.add(k, districts.getJSONObject(k).getString("name"));
                                }
                                tempCitiesDistricts.add(j, tempDistricts);
                            }
                            citiesData.add(i, tempCities);
                            districtsData.add(i, tempCitiesDistricts);
                        }

                    } catch (Exception e) {
                        // A parsing error keeps whatever was added so far; the dialog is dismissed
                        // whether or not parsing failed.
                        Toast.makeText(NewOrderInfoFragment.this.getActivity(), "解析城市列表失败", Toast.LENGTH_LONG).show();
                    }
                    pd.dismiss();
                }

                @Override
                public void onFailure(String failMsg) {
                    pd.dismiss();
                    Toast.makeText(NewOrderInfoFragment.this.getActivity(), "获取城市列表失败", Toast.LENGTH_LONG).show();
                }
            });
            request.request();
        }
    }

    /**
     * Wires the watchers: the personal fields rerun the order-info check, the bank and ali fields
     * rerun the bank check, and the address field rebuilds the city-prefixed address.
     */
    private void subscribeTextChanged() {
        TextWatcher personalInfoWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkPersonalInfoInput();
            }
        };

        phoneText.addTextChangedListener(personalInfoWatcher);
        usernameText.addTextChangedListener(personalInfoWatcher);
        codeText.addTextChangedListener(personalInfoWatcher);

        TextWatcher bankInfoWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkBankInfo();
            }
        };

        // The wx nickname label is set in code, so the wx path is checked from its reply handler
        // rather than by a watcher.
        bankAccountText.addTextChangedListener(bankInfoWatcher);
        bankNameText.addTextChangedListener(bankInfoWatcher);
        aliAccountText.addTextChangedListener(bankInfoWatcher);
        aliNameText.addTextChangedListener(bankInfoWatcher);

        addressText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Joins with no separator: with fullCityName set to city X and typed text Y,
                // address becomes XY.
                address = fullCityName + s.toString();
            }
        });


        // Groups the bank account number in blocks of four digits separated by spaces
        bankAccountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = bankAccountText.getText().toString();
                // Adds a space when the text reaches length 4, 9, 14 and so on. Typing the fourth
                // digit gives "1234": (4+1)%5 is 0 and 4 is greater than start 3, so it becomes
                // "1234 ". setText runs this watcher again, but the trailing space stops it there.
                // Deleting that space leaves "1234" with start 4, so 4>4 fails and the deletion
                // stays.
                if (!str.endsWith(" ") && (str.length() + 1) % 5 == 0 && str.length() > start) {
                    bankAccountText.setText(str + " ");
                    // Puts the cursor after the added space, at the end of the text.
                    bankAccountText.setSelection(bankAccountText.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The disabled text shows the current count, so count must already be set when this is called.
     */
    private void setSMSButtonEnable(boolean enable) {
        if (enable) {
            getCodeButton.setText("获取验证码");
            getCodeButton.setEnabled(true);
            getCodeButton.setAlpha(1);
        } else {
            getCodeButton.setText(String.format("%d秒后重发", this.count));
            getCodeButton.setEnabled(false);
            getCodeButton.setAlpha(0.6f);
        }
    }

    /**
     * Ticks once a second, starting with no delay, on a timer thread, and posts each tick to the
     * UI thread. The first tick already lowers count, so an interval of 60 shows 59 down to 0; the
     * tick after 0 cancels the timer and restores the button. Ticks that arrive while the fragment
     * has no activity are dropped without counting down.
     */
    private void startCountDown() {
        timer = new Timer();
        count = Constans.SMS_RESEND_TIMEINTERVAL;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Activity context = NewOrderInfoFragment.this.getActivity();
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            count--;
                            if (count < 0) {
                                timer.cancel();
                                getCodeButton.setText("获取验证码");
                                getCodeButton.setEnabled(true);
                                getCodeButton.setAlpha(1);
                            } else {
                                getCodeButton.setText(String.format("%d秒后重发", count));
                                getCodeButton.setEnabled(false);
                                getCodeButton.setAlpha(0.6f);
                            }
                        }
                    });
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Opens a one-column picker over banks with the last index preselected. A choice updates the
     * label and its colour and stores the value, which reruns checkBankInfo.
     */
    private void setupSelectBanks() {
        chooseBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banks == null) {
                    Toast.makeText(getActivity(), "获取支持银行数据加载失败，请重试！", Toast.LENGTH_LONG).show();
                } else {
                    OptionsPickerView picker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            chooseBank.setText(banks.get(options1));
                            chooseBank.setTextColor(Util.getColorWithId(getActivity(), R.color.colorDarkGray));
                            selectBankIdx = options1;
                            setSelectBankValue(banks.get(options1));
                        }
                    }).setSelectOptions(selectBankIdx).setContentTextSize(14).build();
                    picker.setPicker(banks);
                    picker.show();
                }
            }
        });
    }

    private void setupMailChooseCity() {
        mailChooseCity.setOnClickListener(mPickupCityListener);
    }

    private void setupChooseCity() {
        chooseCity.setOnClickListener(mPickupCityListener);
    }

    /**
     * Builds three aligned lists for a month, day and hour picker that covers PICKUP_IN_N_DAYS
     * days starting today.
     */
    private void setupPickupTimePicker() {
        final Calendar startDate = Calendar.getInstance();
        final ArrayList<String> months = new ArrayList<>();
        final ArrayList<ArrayList<String>> days = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> hours = new ArrayList<>();

        ArrayList<String> tempDays = new ArrayList<>();
        ArrayList<ArrayList<String>> tempHours = new ArrayList<>();
        ArrayList<String> hr = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hr.add(String.format("%d时", i));
        }

        int day = Constans.PICKUP_IN_N_DAYS;

        // Group the next days by month; every day offers the same 24 hours
        for (int i = 0; i < day; i++) {
            // Each date is a copy of today moved forward i days, so month and year roll over
            // through Calendar.
            Calendar date = Calendar.getInstance();
            date.setTime(startDate.getTime());
            date.add(Calendar.DAY_OF_YEAR, i);

            String month = String.format("%d月", date.get(Calendar.MONTH) + 1);
            // A new month label closes the day and hour groups of the previous month. Example with
            // three days starting on the 30th of a 31-day month: months gets two labels, days
            // becomes [[30日,31日],[1日]] and hours becomes [[hr,hr],[hr]].
            if (!months.contains(month)) {
                months.add(month);
                // Skipped on the first date, when there is no group to close yet.
                if (tempDays.size() > 0)
                    days.add(tempDays);
                tempDays = new ArrayList<>();
                tempDays.add(String.format("%d日", date.get(Calendar.DAY_OF_MONTH)));
                if (tempHours.size() > 0)
                    hours.add(tempHours);
                tempHours = new ArrayList<>();
                tempHours.add(hr);
            } else {
                tempDays.add(String.format("%d日", date.get(Calendar.DAY_OF_MONTH)));
                tempHours.add(hr);
            }
        }

        // The last month's groups are closed here, after the loop.
        days.add(tempDays);
        hours.add(tempHours);

        pickupTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsPickerView picker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The indexes are nested: options2 is a day inside month options1, and
                        // options3 is an hour of that day.
                        String time = months.get(options1) + days.get(options1).get(options2) + hours.get(options1).get(options2).get(options3);
                        selectMonthIdx = options1;
                        selectDayIdx = options2;
                        selectHourIdx = options3;
                        pickupTime.setText(time);
                        pickupTime.setTextColor(Util.getColorWithId(getActivity(), R.color.colorDarkGray));
                        pickupTimeValue = time;
                    }
                }).build();
                picker.setSelectOptions(selectMonthIdx, selectDayIdx, selectHourIdx);
                picker.setPicker(months, days, hours);
                picker.show();
            }
        });
    }

    /**
     * Shows the bank fields and folds the other two rows. The selection becomes the bank label's
     * current text, and each setSelectBankValue call reruns checkBankInfo.
     */
    private void setupBankTap() {
        bankCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectBankValue("");
                setSelectBankValue(chooseBank.getText().toString());
                setBankFolded(false);
                setAlipayFolded(true);
                setWxFolded(true);
            }
        });
    }

    /**
     * Selects the 支付宝 label and opens only the ali fields.
     */
    private void setupAlipayTap() {
        aliCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectBankValue("支付宝");
                setBankFolded(true);
                setAlipayFolded(false);
                setWxFolded(true);
            }
        });
    }

    /**
     * Selects the 微信 label and folds the other two rows. The wx row opens only after the server
     * returns a nickname for the typed phone.
     */
    private void setupWxTap() {
        wxCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectBankValue("微信");
                setBankFolded(true);
                setAlipayFolded(true);

                String phone = phoneText.getText().toString();
                if (StringUtil.isValid(phone)) {
                    // Accepts 11 digits that start with 1 followed by a second digit from 3 to 8,
                    // such as 13812345678; the 159 branch falls inside the first one.
                    Pattern p = Pattern.compile("^(((1[3-8][0-9]{1})|159)\\d{8})$");
                    Matcher m = p.matcher(phone);
                    if (m.matches()) {
                        String url = "https://api.backend.example/getWechatInfo?sig=YOUR_SIG";

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("usertel", phone);
                        HttpNetRequest request = new HttpNetRequest(getActivity(), url, hashMap);
                        final ProgressDialog pd = new ProgressDialog(getActivity());
                        pd.setCancelable(false);
                        pd.show();
                        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                            @Override
                            public void onError(String errorMsg) {
                                pd.dismiss();
                                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(JSONObject result) throws JSONException {
                                pd.dismiss();
                                Gson gson = new Gson();

                                // Flag 0 with a non-empty nickname shows the nickname and reruns
                                // the bank check. Any other reply opens the binding screen.
                                if (result.getString("flag").equals("0")) {
                                    WeChatRespone weChatRespone = gson.fromJson(result.toString(), WeChatRespone.class);
                                    if (StringUtil.isValid(weChatRespone.getMsg().getNickname())) {
                                        setWxFolded(false);
                                        wxUserName.setText(weChatRespone.getMsg().getNickname());
                                        checkBankInfo();
                                    } else {
                                        Intent intent = new Intent(NewOrderInfoFragment.this.getActivity(), BindWechatActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(NewOrderInfoFragment.this.getActivity(), BindWechatActivity.class);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onFailure(String failMsg) {
                                pd.dismiss();
                                Toast.makeText(getActivity(), failMsg, Toast.LENGTH_LONG).show();
                            }
                        });
                        request.request();
                    } else {
                        Toast.makeText(getActivity(), "抱歉，您输入的手机号码格式有误", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "抱歉，请输入手机号码", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setupCouponTap() {
        couponCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the coupon row between folded and open.
                setCouponFolded(!couponFolded);
            }
        });
    }

    private void setupRecommendTap() {
        referalCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the referral row between folded and open.
                setRecommendFolded(!recommendFolded);
            }
        });
    }

    private void setupHelpButton() {
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "收不到验证码？联系客服 0755-55501234", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Validates the phone the same way as the wx tap, then disables the button at once and hides
     * the keyboard before asking for a code. Errors and failures enable the button again; only a
     * reply with a msg field stores verifyCode and starts the countdown.
     */
    private void setupGetSMS() {
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneText.getText().toString();
                if (StringUtil.isValid(phone)) {
                    Pattern p = Pattern.compile("^(((1[3-8][0-9]{1})|159)\\d{8})$");
                    Matcher m = p.matcher(phone);
                    if (m.matches()) {
                        setSMSButtonEnable(false);
                        KeyboardHelper.hideKeyboard(NewOrderInfoFragment.this.getActivity(), phoneText.getWindowToken());
                        String url = "https://api.backend.example/getSMS?sig=YOUR_SIG";

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("usertel", phone);
                        hashMap.put("type", "order");
                        // order_id is sent only when it holds a valid value.
                        if (StringUtil.isValid(order_id))
                            hashMap.put("order_id", order_id);
                        HttpNetRequest request = new HttpNetRequest(getActivity(), url, hashMap);
                        final ProgressDialog pd = new ProgressDialog(getActivity());
                        pd.setCancelable(false);
                        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                            @Override
                            public void onError(String errorMsg) {
                                pd.dismiss();
                                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                                setSMSButtonEnable(true);
                            }

                            @Override
                            public void onSuccess(JSONObject result) {
                                // The code itself goes only to the phone; the reply marks it as sent,
                                // and the server checks the typed code with the order.
                                try {
                                    verifyCode = result.getString("msg");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "短信发送失败，请重试", Toast.LENGTH_SHORT).show();
                                    setSMSButtonEnable(true);
                                    return;
                                }
                                Toast.makeText(getActivity(), "短信已发送", Toast.LENGTH_LONG).show();
                                startCountDown();
                            }

                            @Override
                            public void onFailure(String failMsg) {
                                pd.dismiss();
                                Toast.makeText(getActivity(), failMsg, Toast.LENGTH_SHORT).show();
                                setSMSButtonEnable(true);
                            }
                        });
                        request.request();
                    } else {
                        Toast.makeText(getActivity(), "抱歉，您输入的手机号码格式有误", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "抱歉，请输入手机号码", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * When the covered cities are already known, this goes straight to locating; otherwise it
     * fetches them first and locates after success. A failed fetch leaves cities null, so setCity
     * then marks any pickup city as unsupported.
     */
    private void getCities() {
        if (cities != null)
            locationTest();
        else {
            String url = "https://api.backend.example/getCoveredCity?sig=YOUR_SIG";
            HashMap<String, String> hashMap = new HashMap<>();
            HttpNetRequest request = new HttpNetRequest(getActivity(), url, hashMap);
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setCancelable(false);
            request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    pd.dismiss();
                    Toast.makeText(NewOrderInfoFragment.this.getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(JSONObject result) {
                    Gson gson = new Gson();
                    CityResponse response = gson.fromJson(result.toString(), CityResponse.class);
                    // Joins the names with commas; listToString needs the response to list at
                    // least one city.
                    cities = listToString(response.getMsg(), ',');
                    // A form left before the reply, or turned with the phone, locates nothing.
                    if (isAdded()) {
                        locationTest();
                    }
                }

                @Override
                public void onFailure(String failMsg) {
                    pd.dismiss();
                    Toast.makeText(NewOrderInfoFragment.this.getActivity(), failMsg, Toast.LENGTH_SHORT).show();
                }
            });
            request.request();
        }
    }

    /**
     * Any touch on the scroll view hides the keyboard. Returning false lets the scroll view still
     * handle the touch itself.
     */
    private void setupScrollView() {
        newOrderScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Activity context = NewOrderInfoFragment.this.getActivity();
                KeyboardHelper.hideKeyboardForContext(context);
                return false;
            }
        });
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreateView reads back.
        outState.putString("method", method);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The resend countdown and a pending location request end with the screen.
        if (timer != null) {
            timer.cancel();
        }
        if (locationUtils != null) {
            locationUtils.stopLocation();
        }
    }

    private void setupTerms() {

        agreeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on each click rather than read from the checkbox state.
                agree = !agree;
            }
        });

        termText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BookActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends a local broadcast with the step mask and whether that step is now filled, under the
     * action NEW_ORDER_FILL_STEP_MASK_CHANGED.
     */
    private void notifyFillStepsChanged(boolean on, int mask) {
        Intent intent = new Intent(Constans.NEW_ORDER_FILL_STEP_MASK_CHANGED);
        intent.putExtra("mask", mask);
        intent.putExtra("switch", on);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * These getters hand the bound views to the host so it can read the entered text; they return
     * null before onCreateView has run.
     */
    public EditText getUsernameText() {
        return usernameText;
    }

    public EditText getPhoneText() {
        return phoneText;
    }

    public EditText getCodeText() {
        return codeText;
    }

    public EditText getAddressText() {
        return addressText;
    }

    public EditText getBankNameText() {
        return bankNameText;
    }

    public EditText getBankAccountText() {
        return bankAccountText;
    }

    public EditText getAliNameText() {
        return aliNameText;
    }

    public EditText getAliAccountText() {
        return aliAccountText;
    }

    public TextView getWxUserName() {
        return wxUserName;
    }

    public EditText getCouponText() {
        return couponText;
    }

    public EditText getReferalText() {
        return referalText;
    }

    public CheckBox getAgreeCheckbox() {
        return agreeCheckbox;
    }

    /**
     * Empty until a pickup time is chosen.
     */
    public String getPickupTimeValue() {
        return pickupTimeValue;
    }

    public String getSelectBankValue() {
        return selectBankValue;
    }

    /**
     * Every change reruns checkBankInfo, so the payout step flag follows the current choice.
     */
    public void setSelectBankValue(String selectBankValue) {
        this.selectBankValue = selectBankValue;
        checkBankInfo();
    }

    /**
     * Non-null once an SMS request has succeeded, and then holds the reply's msg text.
     */
    public String getVerifyCode() {
        return verifyCode;
    }

    public String getCity() {
        return city;
    }

    /**
     * Null becomes the fixed failure label. The suffix 市市辖区 is removed before any remaining 市, so
     * X市市辖区 and X市 both become X. A pickup city missing from the covered list gets a red notice on
     * a second line; otherwise both city labels show the name. In every case the name becomes the
     * address prefix.
     */
    public void setCity(String city) {
        if (city == null)
            this.city = "定位失败";
        else
            this.city = city.replace("市市辖区", "").replace("市", "");
        // contains searches the joined text, so a name found anywhere in it counts as covered.
        // Before the list arrives, every pickup city is shown as unsupported.
        if (method.equals(Constans.ORDER_METHOD_PICKUP) && (cities == null || !cities.contains(this.city))) {
            String str = this.city + "\n（该城市暂时不支持上门）";
            // The suffix after the name is 13 characters long: a newline plus the bracketed
            // notice. length-12 therefore starts the red span just after the newline; for a
            // two-character name the text is 15 long and characters 3 to 15 turn red.
            Spannable spannable = new SpannableString(str);
            // Highlight the "not supported" notice in red
            spannable.setSpan(new ForegroundColorSpan(Color.RED), str.length()-12, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            chooseCity.setMaxLines(2);
            chooseCity.setTextColor(Util.getColorWithId(getActivity(), R.color.colorDarkGray));
            chooseCity.setText(spannable);
        } else {
            chooseCity.setTextColor(Util.getColorWithId(getActivity(), R.color.colorDarkGray));
            chooseCity.setText(this.city);
            // The mail label is updated only on this branch.
            mailChooseCity.setTextColor(Util.getColorWithId(getActivity(), R.color.colorDarkGray));
            mailChooseCity.setText(this.city);
        }
        fullCityName = this.city;
        // Rebuilt here too, because the address watcher fires only on typing.
        address = fullCityName + addressText.getText().toString();
    }

    /**
     * Returns the toggled flag, not the checkbox state read directly.
     */
    public boolean isAgree() {
        return agree;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Appends each name plus the separator, then cuts off the final separator, so [A, B] gives
     * A,B. The list must not be empty, or the end index -1 makes substring throw.
     */
    public String listToString(List<CityBean> list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).getName()).append(separator);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Applies the city found by the location lookup, then stops the lookup after one result; the
     * coordinates and street address are ignored.
     */
    private LocationImp locationImp = new LocationImp() {
        @Override
        public void onSuccess(LatLng result, String city, String address) {
            setCity(city);
            locationUtils.stopLocation();
        }
    };
}
