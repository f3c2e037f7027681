/*
 * Shows the details of one order. onCreate reads the "id" extra and calls init, which leads to
 * initView binding every view and then initData posting the token and id to the order-detail
 * endpoint behind a progress dialog the user cannot cancel. On success, Gson parses the JSON into
 * OrderDetailResponse. When flag is "0", the remark is chosen from the method and status codes,
 * the text fields and product image are filled, and the "|"-separated desctext becomes grid rows.
 * The logistics and quality controls then get listeners that forward response fields to other
 * activities. Errors and failures dismiss the dialog and show the message as a toast.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.OrderDetailResponse;
import com.melnorel.lehuishou.crash.DateUtil;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.StringUtil;
import com.melnorel.lehuishou.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件：OrderInfoActivity.java
 * 描述：订单详情页面
 */

public class OrderInfoActivity extends Activity {
    //定义返回数据的集合
    private List<Map<String,Object>> dataList;
    /**
     * Target of the Glide image load in onSuccess; it is an ImageView despite the txt prefix.
     */
    private ImageView txtOrderInfo_ProductImg;
    //定义返回数据的适配器
    private SimpleAdapter adapter;
    private TextView  txtOrderInfo_Remark;
    private TextView  txtOrderInfo_AddTime;
    private TextView  txtOrderInfo_OrderId;
    private TextView  txtOrderInfo_ProductName;
    private TextView  txtOrderInfo_Price;
    private TextView  txtOrderInfo_ActualPrice;
    private TextView  txtOrderInfo_Coupon;
    private ScrollView myorder_scrollview;
    private Button btnLookQuality;
    /**
     * Order id from the launching intent; getStringExtra gives null when the extra is absent, and
     * that value is put into the request map as is.
     */
    private String id;
    private Button  btnOrderInfoBack;
    private GridView orderInfo_gridview;
    private ImageView imageOrderLogistics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // Must be read before init, because init leads through initView to initData, which copies
        // id into the request parameters.
        id = getIntent().getStringExtra("id");
        init();
        // Resets the scroll position once the views are bound; the order content itself is filled
        // in later by the request callback.
        myorder_scrollview.smoothScrollTo(0, 0);
    }

    /**
     * 初始化界面
     */
    private void init(){
        initView();

    }
    /**
     * 初始化控件
     */
    private void initView() {
        // A fresh list per initView call; onSuccess appends one map per desctext entry to it
        // before the adapter wraps it.
        dataList = new ArrayList<>();
        orderInfo_gridview = findViewById(R.id.orderInfo_gridview);
        btnOrderInfoBack = findViewById(R.id.btnOrderInfoBack);
        btnOrderInfoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtOrderInfo_Remark = findViewById(R.id.txtOrderInfo_Remark);
        txtOrderInfo_AddTime = findViewById(R.id.txtOrderInfo_AddTime);
        txtOrderInfo_OrderId = findViewById(R.id.txtOrderInfo_OrderId);
        txtOrderInfo_ProductName = findViewById(R.id.txtOrderInfo_ProductName);
        txtOrderInfo_Price = findViewById(R.id.txtOrderInfo_Price);
        txtOrderInfo_ActualPrice = findViewById(R.id.txtOrderInfo_ActualPrice);
        txtOrderInfo_Coupon = findViewById(R.id.txtOrderInfo_Coupon);
        txtOrderInfo_ProductImg = findViewById(R.id.txtOrderInfo_ProductImg);
        myorder_scrollview = findViewById(R.id.myorder_scrollview);
        btnLookQuality = findViewById(R.id.btnLookQuality);
        imageOrderLogistics = findViewById(R.id.imageOrderLogistics);
        // Called last so that every view field the callback writes to is already assigned.
        initData();
    }


    /**
     *获取订单详情
     */
    private void initData() {

        String url = "https://api.recycler.example/getOrderDetail?sig=YOUR_SIG";
        HashMap<String, String> map = new HashMap<>();
        // The token comes from the UserUtil singleton; the server identifies the user by it and
        // the order by id.
        map.put("token", UserUtil.getInstance().getToken());
        map.put("id", id);
        HttpNetRequest mHttpNetRequest = new HttpNetRequest(this, url, map);
        // Not cancelable, so it stays up until one of the three callbacks dismisses it; each
        // callback calls dismiss first.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.show();
        mHttpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(OrderInfoActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                pd.dismiss();
                Gson gson = new Gson();
                // result.toString() re-serialises the JSONObject so Gson can map its fields onto
                // OrderDetailResponse; response is final because the click listeners below read it
                // later.
                final OrderDetailResponse response = gson.fromJson(result.toString(),OrderDetailResponse.class);
                // Flag "0" is the success case; an invalid response or any other flag falls
                // through to the load-failed toast.
                if(StringUtil.isValid(response) && response.getFlag().equals("0")) {
                        // With method "0", statuses 1, 2, 3 and 8 each get their own remark and
                        // any other status leaves the remark text unchanged; with any other
                        // method, status 8 reads as completed and every other status gets the
                        // appointment message.
                        if(response.getMsg().getMethod().equals("0")) {
                            if(response.getMsg().getStatus().equals("1")) {
                                txtOrderInfo_Remark.setText("订单提交成功，请及时发货");
                           }else if (response.getMsg().getStatus().equals("2")){
                                txtOrderInfo_Remark.setText("用户已发货,物品已启程在途中");
                            }else if (response.getMsg().getStatus().equals("3")){
                                txtOrderInfo_Remark.setText("已收货，检测中...预计24小时内完成付款，请耐心等待");
                            }else if (response.getMsg().getStatus().equals("8")){
                                txtOrderInfo_Remark.setText("已付款，预计2小时内到账，请注意查收款项，如有疑问请咨询客服：0755-00000000");
                            }
                        }else {
                            if(response.getMsg().getStatus().equals("8")) {
                                txtOrderInfo_Remark.setText("订单交易成功");
                            }else {
                                txtOrderInfo_Remark.setText("示例商城工作人员已受理您的订单，我们会根据和你预约的时间前来上门回收");
                            }
                        }
                        if(response.getMsg().getStatus().equals("9")) {
                        }
                       // addtime is parsed as epoch milliseconds, so "1700000000000" becomes a
                       // formatted date-time; Long.parseLong throws NumberFormatException on
                       // non-numeric text.
                       txtOrderInfo_AddTime.setText(DateUtil.getDateTimeFromMillis(Long.parseLong(response.getMsg().getAddtime())));
                       txtOrderInfo_OrderId.setText(response.getMsg().getOrderid());
                       txtOrderInfo_ProductName.setText(response.getMsg().getProductname());
                       txtOrderInfo_Price.setText(response.getMsg().getPrice());
                       txtOrderInfo_ActualPrice.setText(response.getMsg().getActualprice());
                       txtOrderInfo_Coupon.setText(response.getMsg().getCoupon());
                       // The same default drawable serves as placeholder while loading and as the
                       // error image if the load fails.
                       Glide.with(OrderInfoActivity.this).load(response.getMsg().getProductimg()).
                            placeholder(R.drawable.avator_default).error(R.drawable.avator_default).into(txtOrderInfo_ProductImg);
                        String[] str;
                        // The "|" is escaped because split takes a regex; "color:black|size:L"
                        // yields two entries.
                        str = response.getMsg().getDesctext().split("\\|");
                        for(int i = 0;i<str.length;i++)
                        {
                            Map<String,Object> map = new HashMap<>();
                            String infotypename = str[i];
                            // Keeps only the text after the first colon, so "color:black" becomes
                            // "black"; with no colon indexOf is -1 and substring(0) keeps the
                            // whole entry.
                            int start = infotypename.indexOf(":");
                            infotypename = infotypename.substring(start+1);
                            map.put("infotypename", infotypename);
                            dataList.add(map);
                        }
                            //创建适配器
                            String[] from = { "infotypename" };
                            int[] to = { R.id.infotypename };
                            // Each map's "infotypename" value is bound to the R.id.infotypename
                            // view inside every grid cell.
                            adapter = new SimpleAdapter(OrderInfoActivity.this, dataList,R.layout.activity_order_gridview_item, from, to);
                            // 绑定适配器
                            orderInfo_gridview.setAdapter(adapter);
                        // These listeners are attached only in the success branch, so before a
                        // successful load this code gives the controls no click handling.
                        imageOrderLogistics.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OrderInfoActivity.this, LogisticsActivity.class);
                                // Values are read from the captured response at click time and
                                // passed under the extra keys the logistics screen receives.
                                String exp_com =  response.getMsg().getExpress();
                                String exp_order = response.getMsg().getExpressno();
                                String method = response.getMsg().getMethod();
                                String status = response.getMsg().getStatus();
                                intent.putExtra("exp_com", exp_com);
                                intent.putExtra("exp_order", exp_order);
                                intent.putExtra("method", method);
                                intent.putExtra("status", status);
                                startActivity(intent);
                            }
                        });
                        btnLookQuality.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The assessed price goes out as "pgprice" and the actual price as
                                // "cjprice", together with the raw desctext and actualdesc
                                // strings.
                                Intent intent = new Intent(OrderInfoActivity.this, quality_activity.class);
                                intent.putExtra("pgprice", response.getMsg().getPrice());
                                intent.putExtra("cjprice", response.getMsg().getActualprice());
                                intent.putExtra("desctext", response.getMsg().getDesctext());
                                intent.putExtra("actualdesc", response.getMsg().getActualdesc());
                                startActivity(intent);
                            }
                        });
                    }else {
                        // Reached when the parsed response is invalid or its flag is not "0".
                        Toast.makeText(OrderInfoActivity.this,"数据加载失败，请重试!",Toast.LENGTH_SHORT).show();
                    }
                    }
            @Override
            public void onFailure(String failMsg) {
                // Handled the same way as onError: dismiss the dialog and toast whatever message
                // HttpNetRequest supplies.
                pd.dismiss();
                Toast.makeText(OrderInfoActivity.this,failMsg,Toast.LENGTH_SHORT).show();
            }
        });
        // Issued after the callback is registered, so every outcome has a listener to report to.
        mHttpNetRequest.request();
    }
}
