/*
 * Searches products by keyword and lists the results. On creation the views are wired, the keyword
 * passed in by the launching screen is copied into the text box, and a search runs at once; the
 * search button runs it again. Each search posts to the product search endpoint behind a blocking
 * progress dialog, and a successful reply replaces the whole adapter content. A red clickable
 * phrase in the empty-result text opens a web page inside WebViewctivity.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.adpter.SearchAdapter;
import com.melnorel.lehuishou.bean.SearchResponse;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity {
    private ListView searchlist;
    private Button tosearch;
    private EditText searchtext;
    private ImageView back10;
    private SearchAdapter searchAdapter;
    private RelativeLayout emptyView;
    private TextView infoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
    }

    /**
     * Views must be bound before initData, because initData writes into searchtext and search()
     * fills searchAdapter.
     */
    private void init() {
        initView();
        initData();
    }


    private void initView() {
        searchtext = (EditText) findViewById(R.id.searchtext);
        tosearch = (Button) findViewById(R.id.tosearch);
        searchlist = (ListView) findViewById(R.id.searchlist);
        searchAdapter = new SearchAdapter(this);
        searchlist.setAdapter(searchAdapter);
        back10 = (ImageView) findViewById(R.id.back10);
        emptyView = (RelativeLayout) findViewById(R.id.search_empty_view);
        infoTextView = (TextView) findViewById(R.id.info_text_view);
        String suggest = infoTextView.getText().toString();
        // The layout text must contain this phrase. start is its character offset, and the span
        // covers exactly its length, so only those characters react to taps.
        int start = suggest.indexOf("提交新型号");
        SpannableString suggestSpannabled=new SpannableString(suggest);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openLink("http://www.recycle-demo.example/m/new_sub.php");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设定字体颜色
                ds.setColor(Color.RED);
            }
        };
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the phrase is not taken
        // into the span.
        suggestSpannabled.setSpan(clickableSpan, start, start + "提交新型号".length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoTextView.setText(suggestSpannabled);
        // Without LinkMovementMethod the TextView would draw the span but never pass the tap on to
        // onClick.
        infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The list hides itself and shows emptyView whenever the adapter holds no items, for
        // example before the first reply arrives or after a search that found nothing.
        searchlist.setEmptyView(emptyView);
        tosearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        back10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra gives null, which the EditText shows as empty text. The search then
        // starts immediately with whatever keyword arrived.
        searchtext.setText(intent.getStringExtra("searchtx"));
        search();
    }

    /**
     * Reads the current keyword. Only a keyword accepted by StringUtil.isValid is sent; otherwise
     * a toast asks for input and the list stays as it is.
     */
    private void search() {
        String kw = searchtext.getText().toString();
        if (StringUtil.isValid(kw)) {
            String url = "https://api.recycle-demo.example/searchProduct?sig=YOUR_SIG";
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("kw", kw);
            // The size parameter is fixed at 100, and no later page is ever requested.
            hashMap.put("size", "100");
            HttpNetRequest httpNetRequest = new HttpNetRequest(this, url,
                    hashMap);
            // The user cannot dismiss the dialog, so each callback below dismisses it first. A
            // callback that skipped this would leave the screen blocked.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setCancelable(false);
            pd.show();
            httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {

                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    pd.dismiss();
                    // Only flag "0" updates the list; any other flag leaves the previous results
                    // on screen with no message. A reply without a flag makes getString throw
                    // JSONException out of this callback.
                    if (result.getString("flag").equals("0")) {
                        Gson gson = new Gson();
                        SearchResponse searchResponse = gson.fromJson(
                                result.toString(), SearchResponse.class);
                        // Old rows are removed before the new detail list is added, so results
                        // from an earlier keyword never mix with these. notifyDataSetChanged then
                        // redraws the list or switches to emptyView.
                        searchAdapter.removeAll();
                        searchAdapter.additem(searchResponse.getMsg()
                                .getDetail());
                        searchAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(String failMsg) {
                    pd.dismiss();
                    // The message from the request layer is shown unchanged.
                    Toast.makeText(SearchActivity.this, failMsg,
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String errorMsg) {
                    pd.dismiss();
                    Toast.makeText(SearchActivity.this, errorMsg,
                            Toast.LENGTH_SHORT).show();
                }
            });
            httpNetRequest.request();
        } else {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the url in the app's own WebViewctivity, passed under the extra key "url", rather than
     * in an external browser.
     */
    private void openLink(String url) {
        Intent intent = new Intent(this, WebViewctivity.class)
                .putExtra("url", url);
        startActivity(intent);
    }
}
