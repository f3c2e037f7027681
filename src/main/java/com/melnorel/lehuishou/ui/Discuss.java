/*
 * Shows a paged list of customer comments with summary figures above it. initData sets page 1,
 * size 20 and the more-data flag ishave to "1", then loads the first page. Each successful reply
 * updates the total-users, good-review count and good-rate lines. It then appends the page's
 * comments to DiscussAdapter and resizes the ListView to the summed height of all rows, so the
 * enclosing ScrollView scrolls it as part of the page. Further pages load when a drag ends at the
 * bottom of the ScrollView, and addPage stops that once a page comes back shorter than size.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.adpter.DiscussAdapter;
import com.melnorel.lehuishou.bean.DiscussResponse;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class Discuss extends Activity {

    private Button back6,tocontinue;
    private ScrollView scroll;
    private TextView discusstx,discusstx1,discusstx2;
    private ListView discusslist;

    private DiscussAdapter discussAdapter;
    /**
     * page is the next page to request; size is the page length sent with every request and the
     * threshold addPage compares against.
     */
    private int  page,size;
    /**
     * Holds "1" while more pages may exist and "0" after a short page; the touch listener loads
     * only while it is "1".
     */
    private String  ishave;
    /**
     * Number of ACTION_MOVE events since the last qualifying release.
     */
    private int moveCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss);
        init();

    }

    private void init(){
        initView();
        initData();

    }

    private void initView() {
        back6 = (Button) findViewById(R.id.back6);
        scroll = (ScrollView) findViewById(R.id.scroll);
        discusstx = (TextView) findViewById(R.id.discusstx);
        discusstx1 = (TextView) findViewById(R.id.discusstx1);
        discusstx2 = (TextView) findViewById(R.id.discusstx2);
        tocontinue = (Button) findViewById(R.id.tocontinue);
        discusslist = (ListView) findViewById(R.id.discusslist);

        //显示数据
        discussAdapter = new DiscussAdapter(Discuss.this);
        // The adapter is set before any data arrives; each reply appends with addItem rather than
        // replacing the list.
        discusslist.setAdapter(discussAdapter);
        //滚动到底部刷新
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: //按下
                        break;

                    case MotionEvent.ACTION_MOVE: //移动
                        moveCount++;
                        break;

                    case MotionEvent.ACTION_UP:  //抬起
                        break;
                }

                // moveCount counts ACTION_MOVE events, so a plain tap never triggers a load; only a
                // drag that ends at the bottom does. The counter is reset on every such release.
                if (event.getAction() == MotionEvent.ACTION_UP && moveCount > 0) {
                    moveCount = 0;
                    View view = ((ScrollView) v).getChildAt(0);
                    // At the bottom when the content height fits inside the scrolled viewport.
                    // Example: content 2000, scrollY 1200, view height 800 gives 2000 <= 2000, so
                    // the next page loads, unless the last page has already arrived.
                    if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight() && "1".equals(ishave)) {
                        //  说明到底了
                        initDiscussListData();
                    }
                }
                // Returning false leaves the touch to the ScrollView, so normal scrolling still
                // works.
                return false;
            }
        });
        initDiscussListView();
    }

    private void initData(){

        // These must be set before initDiscussListData, which sends page and size.
        page = 1;
        size = 20;
        ishave = "1";
        moveCount = 0;

        tocontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        back6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initDiscussListData();
    }

    // 判断数据是否显示完毕
    private void addPage(int allsize) {
        // Example with size 20: a page of 20 comments moves page from 1 to 2, while a page of 7
        // sets ishave to "0" and leaves page unchanged. A full last page leaves ishave at "1", so
        // one more bottom drag requests the next page.
        if (allsize < size) {
            ishave = "0";
        } else {
            page = page + 1 ;
        }
    }

    //初始化评论试图
    private void initDiscussListView(){
        discusslist=(ListView) findViewById(R.id.discusslist);
    }

    //初始化评论数据
    private void initDiscussListData() {

            String url = "https://api.shop.example/getComments?sig=YOUR_SIG";

            HashMap<String, String> hashMap = new HashMap<>();


            hashMap.put("page", String.valueOf(page));
            hashMap.put("size", String.valueOf(size));

            HttpNetRequest request = new HttpNetRequest(this, url, hashMap);
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setCancelable(false);
            pd.setMessage("加载中");

            request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    pd.dismiss();
                    Toast.makeText(Discuss.this, errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(JSONObject result) {
                    pd.dismiss();


                    Gson gson = new Gson();

                    DiscussResponse response = gson.fromJson(result.toString(), DiscussResponse.class);

                    // flag "0" marks success; any other flag only shows a toast and changes
                    // neither page nor the list.
                    if ("0".equals(response.getFlag())) {

                        // page advances before the UI is updated, so the next bottom drag requests
                        // the following page.
                        addPage( response.getMsg().getComments().size());

                        String str ="已累计服务" + response.getMsg().getTotalusers() + " 用户，" ;

                        SpannableStringBuilder spanStr = new SpannableStringBuilder(str);

                        ForegroundColorSpan redWord = new ForegroundColorSpan(Color.parseColor("#ff9900"));

                        // The span runs from just after 务 up to 用, coloring the user count and the
                        // space after it; for 5000 the colored text is "5000 ".
                        spanStr.setSpan(redWord, str.indexOf("务") +1, str.indexOf("用"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        discusstx.setText(spanStr);


                        String str1 = "获得好评" + response.getMsg().getGoodrate() + "条";

                        SpannableStringBuilder spanStr1 = new SpannableStringBuilder(str1);

                        // The same color span is reused to color the count between 评 and 条.
                        spanStr1.setSpan(redWord, str1.indexOf("评") + 1,str1.indexOf("条"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        discusstx1.setText(spanStr1);

                        String goodrate = "96%+";

                        // substring(2) drops the first two characters, so "0.97" becomes "97%+"; a
                        // null or shorter value keeps the fixed default.
                        if (response.getMsg().getGoodratepercent() != null && response.getMsg().getGoodratepercent().length() >= 3){
                            goodrate = response.getMsg().getGoodratepercent().substring(2)+"%+";
                        }

                        discusstx2.setText("好评率" + goodrate);

                        discussAdapter.addItem(response.getMsg().getComments());
                        discussAdapter.notifyDataSetChanged();

                        int totalHeight = 0;

                        int len = discussAdapter.getCount();

                        // Each row is inflated and measured unconstrained with measure(0, 0), so
                        // the ListView can be sized to show every row inside the ScrollView.
                        for (int i = 0; i < len; i++) {
                            View listItem = discussAdapter.getView(i, null, discusslist);
                            listItem.measure(0, 0);  // 计算子项View 的宽高
                            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
                        }
                        ViewGroup.LayoutParams params = discusslist.getLayoutParams();
                        // Adds one divider between each pair of rows plus 100 extra pixels.
                        // Example: 3 rows of 150 with divider 2 give 450 + 4 + 100 = 554.
                        params.height = totalHeight + (discusslist.getDividerHeight() * (discussAdapter.getCount() - 1)) + 100;

                        discusslist.setLayoutParams(params);
                    } else {

                        Toast.makeText(Discuss.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String failMsg) {
                    pd.dismiss();
                    Toast.makeText(Discuss.this, failMsg, Toast.LENGTH_SHORT).show();
                }
            });

            request.request();

    }
}
