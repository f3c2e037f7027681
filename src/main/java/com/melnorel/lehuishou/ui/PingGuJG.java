/*
 * Shows a price estimate for a product from values passed in the launching intent, and lets the
 * user continue to an order or claim a coupon. onCreate finds the views, fills them from the
 * intent, and then requests a user-count statistic whose reply fills pinggu_numbers. The selected
 * options arrive as one "|"-separated string and become cells in a GridView with a height picked
 * by item count. order_id from the intent feeds both the order screen and the coupon screen, whose
 * result is handled in onActivityResult.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.OrderStatisticsResponse;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PingGuJG extends Activity {
    private ImageView back3;
    private Button back1;
    private TextView back2;

    private SimpleAdapter adapter;
    /**
     * Created in initView and filled in initData, so initView must run first.
     */
    private List<Map<String, Object>> dataList;
    private GridView desctext_gridview;
    private LinearLayout gridviewLine;
    private ScrollView pinggu_scrollview;
    private ImageView btnPGMoreDown;
    private ImageView btnPGMoreUp;
    private TextView addCoupon;

    private Button toreceive;
    private TextView downtx,total,pricetx, productname;
    private TextView pinggu_numbers;

    private String goodsname;
    private String goodsimg;
    /**
     * Sent to NewOrderActivity under "order_id" and to CouponActivity under "orderid".
     */
    private String order_id;
    private String goods_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_gu_jg);
        initView();
        initData();
        // Starts the network request last, after the views it updates have been found.
        initIntroduceDta();
        // Moves the scroll view back to the top once the content is set.
        pinggu_scrollview.smoothScrollTo(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the CouponActivity launch below. Any non-null result intent marks
        // the coupon as claimed and disables the control, whatever the result code.
        if(requestCode == 1 && data != null){
            addCoupon.setText("已领取");
            addCoupon.setEnabled(false);
        }
    }

    private void initView(){
        gridviewLine= (LinearLayout) findViewById(R.id.gridviewLine);
        desctext_gridview= (GridView) findViewById(R.id.desctext_gridview);
        pinggu_scrollview= (ScrollView) findViewById(R.id.pinggu_scrollview);
        pinggu_numbers= (TextView) findViewById(R.id.pinggu_numbers);

        back1= (Button) findViewById(R.id.back1);
        // Three back controls, a Button, a TextView and an ImageView, all simply finish the
        // activity.
        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingGuJG.this.finish();
            }
        });

        back2= (TextView) findViewById(R.id.bark2);
        back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingGuJG.this.finish();
            }
        });

        back3= (ImageView) findViewById(R.id.back3);
        back3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingGuJG.this.finish();
            }
        });

        toreceive= (Button) findViewById(R.id.toreceive);
        toreceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PingGuJG.this, NewOrderActivity.class);
                i.putExtra("order_id",order_id);
                // pricetx holds "¥ " plus the price, so NewOrderActivity receives the prefixed
                // text, for example "¥ 350".
                i.putExtra("price", pricetx.getText());
                startActivity(i);
            }
        });

        downtx = (TextView) findViewById(R.id.downtx);
        total = (TextView) findViewById(R.id.total);
        pricetx = (TextView) findViewById(R.id.pricetx);
        productname = (TextView) findViewById(R.id.productname);

        addCoupon = (TextView) findViewById(R.id.resultAddCoupon);
        addCoupon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent i = new Intent(PingGuJG.this, CouponActivity.class);
                i.putExtra("orderid", order_id);
                // Started for a result with request code 1, so the reply comes back through
                // onActivityResult.
                PingGuJG.this.startActivityForResult(i, 1);
            }
        });


        dataList = new ArrayList<Map<String, Object>>();
        desctext_gridview= (GridView) findViewById(R.id.desctext_gridview);
    }

    private void initData() {
        Intent i = getIntent();
        goodsname = i.getStringExtra("goodsname");
        goodsimg = i.getStringExtra("goodsimg");
        order_id = i.getStringExtra("order_id");

        goods_id = i.getStringExtra("goods_id");


        downtx.setText(i.getStringExtra("forecastDecline"));
        total.setText(i.getStringExtra("totalRecycle"));
        // Prefixes the price with "¥ ", and that prefixed text is what the order button passes on.
        pricetx.setText("¥ " + i.getStringExtra("price"));

        productname.setText(goodsname);

        // The "|" is escaped because split takes a regular expression. The "selectItem" extra must
        // be present, since split is called on it directly.
        String[] str = i.getStringExtra("selectItem").split("\\|");

        for (int j = 0; j < str.length; j++) {

            Map<String, Object> itemMap = new HashMap<String, Object>();
            String val = str[j];
            // Keeps the text after the first colon. For example, "Color:Black|Storage:64G" yields
            // "Black" and "64G". With no colon, indexOf gives -1 and the whole piece is kept.
            int start = val.indexOf(":");
            val = val.substring(start+1);
            itemMap.put("infotypename", val);
            dataList.add(itemMap);
        }
        String[] from={"infotypename"};
        int[] to={R.id.infotypename};
        adapter=new SimpleAdapter(PingGuJG.this, dataList, R.layout.activity_order_gridview_item, from, to);
        desctext_gridview.setAdapter(adapter);

        ViewGroup.LayoutParams params = desctext_gridview.getLayoutParams();
        // The grid height steps with the item count: under 10 gives 600, 10 to 15 gives 800, and
        // 16 or more gives 1200. For example, 12 items give 800.
        if(dataList.size()<10){
            params.height=600;
        }else if(dataList.size()>=10&&dataList.size()<16){
            params.height=800;
        }else if(dataList.size()>=16){
            params.height=1200;
        }
        desctext_gridview.setLayoutParams(params);
        adapter.notifyDataSetChanged();
    }

    private void initIntroduceDta(){

        String url = "https://api.shop.example/getOrderStatistics?sig=YOUR_API_SIG";
        // The statistics request sends no parameters.
        HashMap<String,String> hashMap = new HashMap<>();

        HttpNetRequest request = new HttpNetRequest(this,url,hashMap);

        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Toast.makeText(PingGuJG.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                final Gson gson = new Gson();
                String str = "";
                OrderStatisticsResponse response = gson.fromJson(result.toString(),OrderStatisticsResponse.class);
                // With flag "0" the user count is inserted into a fixed sentence. Any other flag
                // shows a long failure toast.
                if (response.getFlag().equals("0")){
                    str = "已有"+response.getMsg().getUsercount()+"人通过乐回收卖旧手机换了钱";
                    pinggu_numbers.setText(str);
                }else{
                    Toast.makeText(PingGuJG.this,"数据加载失败，请重试！",Toast.LENGTH_LONG).show();
                }

            }


            @Override
            public void onFailure(String failMsg) {
                Toast.makeText(PingGuJG.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();


    }

}
