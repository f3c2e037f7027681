/*
 * Shows the valuation item list for one goods entry. onCreate binds the views and reads goods_id,
 * goodsname and goodsimg from the launching Intent. It then posts goods_id to a server endpoint
 * while a non-cancelable progress dialog is up. The JSON reply is parsed with Gson into a response
 * whose msg holds conf and desc lists; each item is tagged with its source list and items of type
 * "2" are moved to the end. The merged list feeds PingGuAdapter together with the three Intent
 * values, and the back button closes the screen.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.adpter.PingGuAdapter;
import com.melnorel.lehuishou.bean.PG;
import com.melnorel.lehuishou.bean.PingGu;
import com.melnorel.lehuishou.bean.PingGuResponse;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.StringUtil;
import com.melnorel.lehuishou.util.WindowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 评估价界面
 */
public class CountPriceActivity extends Activity {
    /**
     * Copied from the Intent in initData and later handed to PingGuAdapter; goods_id is also the
     * only request parameter.
     */
    private String goods_id, goodsname, goodsimg;
    private TextView progressPercentage;
    private LinearLayout progressRemainder;
    private ListView pglistview;
    private Button pgback;
    private TextView cptitle;
    private TextView goodstag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_price);

        // initView must run first: initData writes to cptitle, and the reply handler uses
        // pglistview, both looked up there.
        initView();

        initData();
    }

    private void initView() {
        cptitle = (TextView) findViewById(R.id.cptitle);
        progressPercentage = (TextView) findViewById(R.id.progressBarPercentage);
        progressRemainder = (LinearLayout) findViewById(R.id.progressBarRemainder);

        // The bar starts empty: its text reads 0% and the remainder section gets the width from
        // WindowUtil.screenWidthInPoint with full parent height.
        progressPercentage.setText("0%");
        int screenWidth = WindowUtil.screenWidthInPoint(getApplicationContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        progressRemainder.setLayoutParams(lp);

        initListView();
    }

    private void initData() {
        Intent intent = getIntent();
        goods_id = intent.getStringExtra("goods_id");
        goodsname = intent.getStringExtra("goodsname");
        goodsimg = intent.getStringExtra("goodsimg");
        cptitle.setText(goodsname);

        initListViewData();
    }


    private void initListView() {
        pglistview = (ListView) findViewById(R.id.pglistview);
        pgback = (Button) findViewById(R.id.pgback);
        pgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListViewData() {

        try {

            String url = "https://api.shop.example/getGoodsDescribe?sig=YOUR_SIG";

            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put("goods_id", goods_id);

            HttpNetRequest request = new HttpNetRequest(this, url, hashMap);
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setCancelable(false);
            pd.setMessage("加载中");
            pd.show();

            // Each of the three callbacks dismisses the dialog first; the error and failure paths
            // show the supplied message as a toast.
            request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    pd.dismiss();
                    Toast.makeText(CountPriceActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(JSONObject result) {
                    pd.dismiss();


                    ArrayList<PingGu> dataList = new ArrayList<>();
                    Gson gson = new Gson();

                    PingGuResponse response = gson.fromJson(result.toString(), PingGuResponse.class);

                    PG pg = response.getMsg();


                    List<PingGu> confList = pg.getConf();
                    List<PingGu> descList = pg.getDesc();
                    List<PingGu> type2 = new ArrayList<>();

                    // Walks conf by index and removes matches in place; the i-- makes the next
                    // pass read the element that shifted into slot i. Example: for conf [A type 1,
                    // B type 2, C type 1], at i=1 B goes to type2 and is removed, i drops to 0,
                    // the loop raises it to 1, and C is checked next.
                    if (StringUtil.isValid(confList)) {
                        for (int i = 0; i < confList.size(); i++) {
                            PingGu pingGu = confList.get(i);
                            // The flag records which list the item came from, and it is set before
                            // the type test so moved items keep it too.
                            pingGu.setFlag("conf");
                            if (StringUtil.isValid(pingGu.getType()) && "2".equals(pingGu.getType())) {
                                type2.add(pingGu);
                                confList.remove(i);
                                i--;
                            }
                        }
                    }

                    if (StringUtil.isValid(descList)) {
                        for (int i = 0; i < descList.size(); i++) {
                            PingGu pingGu = descList.get(i);
                            pingGu.setFlag("desc");
                            if (StringUtil.isValid(pingGu.getType()) && "2".equals(pingGu.getType())) {
                                type2.add(pingGu);
                                descList.remove(i);
                                i--;
                            }
                        }
                    }

                    // The resulting order is remaining conf items, remaining desc items, then all
                    // type "2" items with those from conf ahead of those from desc. With the
                    // example above and desc [D type 2, E type 1], the list is A, C, E, B, D.
                    if (StringUtil.isValid(confList)) {
                        dataList.addAll(confList);
                    }

                    if (StringUtil.isValid(descList)) {
                        dataList.addAll(descList);
                    }

                    if (StringUtil.isValid(type2)) {
                        dataList.addAll(type2);
                    }

                    PingGuAdapter pingGuAdapter = new PingGuAdapter(CountPriceActivity.this, dataList, goods_id, goodsname, goodsimg);

                    pglistview.setAdapter(pingGuAdapter);

                    pglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        }
                    });

                    // Puts the list back at its first row after the new adapter is set.
                    pglistview.setSelection(0);
                }

                @Override
                public void onFailure(String failMsg) {
                    pd.dismiss();
                    Toast.makeText(CountPriceActivity.this, failMsg, Toast.LENGTH_SHORT).show();
                }
            });

            request.request();
        } catch (Exception e) {
            // Any exception thrown while building or starting the request is reported with one
            // generic toast.
            Toast.makeText(CountPriceActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
    }
}
