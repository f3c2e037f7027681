/*
 * Browses products in three levels, each filled from its own server call: a drop-down class list
 * under the title bar, the brands of the chosen class, and the goods of the chosen brand. Picking
 * a class stores class_id and uptitle and reloads the brands. A brand load clicks the first brand
 * by itself, which stores brand_id and loads its goods, and tapping a goods row opens
 * CountPriceActivity. class_id, brand_id and uptitle are shared by these callbacks, so each
 * request reads whatever was set last. Enter in the search box opens SearchActivity, and a
 * location lookup at startup only logs the address.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.adpter.ParentTypeAdapter;
import com.melnorel.lehuishou.adpter.SubTypeAdapter;
import com.melnorel.lehuishou.adpter.TopTypeAdapter;
import com.melnorel.lehuishou.bean.ProductTypeResponse;
import com.melnorel.lehuishou.bean.SubType;
import com.melnorel.lehuishou.bean.SubTypeResponseBean;
import com.melnorel.lehuishou.bean.TopType;
import com.melnorel.lehuishou.bean.ToptypeResponseBean;
import com.melnorel.lehuishou.bean.TypeItem;
import com.melnorel.lehuishou.imp.LocationImp;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.LocationUtils;
import com.melnorel.lehuishou.util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class TypeActivity extends Activity {

    private ListView parentListview;
    private ListView subListview;
    private ListView typelistview;

    private EditText searchview;
    private Button back;
    private TextView bartitle;

    private Animation unfoldAnimation;
    private Animation foldAnimation;

    private ParentTypeAdapter adapter;
    private SubTypeAdapter subTypeAdapter;

    /**
     * True while typelistview is meant to be open. typeListViewDislay flips it before acting, so
     * it has to match the view's visibility.
     */
    private boolean isShow;

    /**
     * initSubListViewData fetches only while this equals "1". initPageData sets it back to "1"
     * before each brand load.
     */
    private String ishave; //页面是否有数据
    private int currentVisibleItemCount; //当前下拉位置可见图片数
    private int visibleLastIndex; //最后的可视项索引

    private String class_id; //一级分类id
    private String brand_id; //二级分类id
    private String uptitle; //一级分类标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type);
        // Views must be found first, because initData fills them and sets text on bartitle in
        // initProductType.
        initView();
        initData();
        //定位测试
        locationTest();
    }

    private void initView() {
        initNavBar();
        initSearchView();
        initParentListView();
        initSubListView();
        initTypeListView();
    }

    private void initData() {
        isShow = false;
        initPageData();
        initTypeListViewAnimation();
        // This call and the next start two separate requests, each with its own progress dialog.
        // One fetches the brands of the class passed in, the other the full class list.
        initParentListViewData();
        initTypeListViewData();
    }

    private void initPageData() {
        ishave = "1";
        visibleLastIndex = 0;
    }

    private void initNavBar() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TypeActivity.this.finish();
            }
        });

        bartitle = (TextView) findViewById(R.id.bartitle);
        bartitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title opens the class list when it is closed and folds it when it is
                // open.
                typeListViewDislay();
            }
        });
    }

    private void initSearchView() {
        searchview = (EditText) findViewById(R.id.searchview);
        searchview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a real Enter key press (its key down) triggers a search. Editor actions that
                // arrive with a null event are still consumed, because this method always returns
                // true.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String searchText = v.getText().toString();
                    if (StringUtil.isBlank(searchText)) {
                        Toast.makeText(TypeActivity.this, "请输入搜索内容", Toast.LENGTH_LONG).show();
                    }else {
                        Intent intent = new Intent(TypeActivity.this, SearchActivity.class);
                        intent.putExtra("searchtx",searchText);
                        startActivity(intent);

                        // 隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // Hides the keyboard opened for searchview once the search screen has been
                        // started.
                        imm.hideSoftInputFromWindow(searchview.getWindowToken(), 0);
                    }
                }
                return true;
            }
        });
    }

    private void initParentListView() {
        parentListview = (ListView) findViewById(R.id.parentListview);
        adapter = new ParentTypeAdapter(TypeActivity.this);
        parentListview.setAdapter(adapter);
        parentListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs for real taps and for the simulated click in initParentData. It resets
                // ishave and visibleLastIndex, stores the brand id before the goods request reads
                // it, and clears the old goods first.
                initPageData();
                TypeItem item = (TypeItem) adapter.getItem(position);
                brand_id = item.getBrand_id();
                parentListview.setSelection(position);
                // Scrolls the goods list back to the top for the new brand.
                subListview.setSelection(0);
                subTypeAdapter.removeAll();
                initSubListViewData();
            }
        });
    }

    private void initParentListViewData() {
        initProductType();
    }

    private void initSubListView() {
        subListview = (ListView) findViewById(R.id.subListview);
        subTypeAdapter = new SubTypeAdapter(TypeActivity.this);
        subListview.setAdapter(subTypeAdapter);
        subListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubType subType = (SubType) subTypeAdapter.getItem(position);
                Intent intent = new Intent(TypeActivity.this, CountPriceActivity.class);
                // The class title travels with the goods, so the next screen gets uptitle as well
                // as the item's id, name and image.
                intent.putExtra("goods_id", subType.getGoods_id());
                intent.putExtra("goodsname", subType.getProductname());
                intent.putExtra("goodsimg", subType.getProductimg());
                intent.putExtra("uptitle", uptitle);
                startActivity(intent);
            }
        });
    }

    private void initSubListViewData() {
        if (ishave.equals("1")) {
            String url = "https://api.shop.example/getGoodsList?sig=API_SIG_PLACEHOLDER";
            HashMap<String, String> kv = new HashMap<>();
            kv.put("class_id", class_id);
            kv.put("brand_id", brand_id);
            // Page 1 with size 99999 asks for the whole brand in one response, so no further pages
            // are requested.
            kv.put("page", "1");
            kv.put("size", "99999");
            HttpNetRequest request = new HttpNetRequest(TypeActivity.this, url, kv);
            final ProgressDialog pd = new ProgressDialog(TypeActivity.this);
            pd.setCancelable(false);//设置进度条是否可以按退回键取消
            pd.setMessage("加载中");
            pd.show();
            request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    pd.dismiss();
                    Toast.makeText(TypeActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(JSONObject result) {
                    pd.dismiss();
                    Gson gson = new Gson();
                    SubTypeResponseBean response = gson.fromJson(result.toString(), SubTypeResponseBean.class);
                    // The goods of the brand asked for last replace whatever is listed.
                    subTypeAdapter.removeAll();
                    subTypeAdapter.additem(response.getMsg().getDetail());
                    subTypeAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String failMsg) {
                    pd.dismiss();
                    Toast.makeText(TypeActivity.this, failMsg, Toast.LENGTH_SHORT).show();
                }
            });
            request.request();
        }
    }

    private void initTypeListView() {
        typelistview = (ListView) findViewById(R.id.typelistview);
        typelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forcing isShow to true makes the toggle below always fold the list. This
                // listener is replaced once the class list loads.
                isShow = true;
                typeListViewDislay();
            }
        });
    }

    private void initTypeListViewData() {
        String url = "https://api.shop.example/getProductClass?sig=API_SIG_PLACEHOLDER";
        HashMap<String, String> kv = new HashMap<>();
        HttpNetRequest request = new HttpNetRequest(TypeActivity.this, url, kv);
        final ProgressDialog pd = new ProgressDialog(TypeActivity.this);
        pd.setCancelable(false);//设置进度条是否可以按退回键取消
        pd.setMessage("加载中");
        pd.show();
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(TypeActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                pd.dismiss();
                Gson gson = new Gson();
                ToptypeResponseBean response = gson.fromJson(result.toString(), ToptypeResponseBean.class);
                // Builds a new adapter for each response and swaps in a listener that reads from
                // it, so clicked positions map onto this response's classes.
                final TopTypeAdapter topTypeAdapter = new TopTypeAdapter(TypeActivity.this, response.getMsg());
                typelistview.setAdapter(topTypeAdapter);
                typelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TopType topType = (TopType) topTypeAdapter.getItem(position);
                        // Choosing a class stores its id and title, reloads its brands and folds
                        // the list. The list is open at this point, so the toggle closes it.
                        class_id = topType.getClass_id();
                        uptitle = topType.getBrandname();
                        bartitle.setText(uptitle);
                        initParentData();
                        typeListViewDislay();
                    }
                });
            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(TypeActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }

    private void initTypeListViewAnimation() {
        // Both animations scale vertically around the default top-left pivot over 400 ms.
        // unfoldAnimation unfolds the list downward from height 0, and foldAnimation folds it back up.
        unfoldAnimation = new ScaleAnimation(1.0f, 1.0f, 0f, 1.0f);
        foldAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0f);
        unfoldAnimation.setDuration(400);
        foldAnimation.setDuration(400);
    }

    private void initProductType() {
        Intent intent = getIntent();
        // The starting class id and title come from the launching intent's extras.
        class_id = intent.getStringExtra("class_id");
        uptitle = intent.getStringExtra("uptitle");
        bartitle.setText(uptitle);
        initParentData();
    }

    private void initParentData() {
        String url = "https://api.shop.example/getProductBrand?sig=API_SIG_PLACEHOLDER";
        HashMap<String, String> kv = new HashMap<String, String>();
        // Uses whatever class_id holds at call time: the intent value at startup, or the class
        // picked from the drop-down later.
        kv.put("class_id", class_id);

        HttpNetRequest request = new HttpNetRequest(TypeActivity.this, url, kv);
        final ProgressDialog pd = new ProgressDialog(TypeActivity.this);
        pd.setCancelable(false);//设置进度条是否可以按退回键取消
        pd.show();
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(TypeActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                pd.dismiss();
                Gson gson = new Gson();
                ProductTypeResponse response = gson.fromJson(result.toString(), ProductTypeResponse.class);
                // When StringUtil.isValid rejects the message, the brand and goods lists keep
                // their previous contents and no toast is shown.
                if (StringUtil.isValid(response.getMsg())) {
                    adapter.removeAll();
                    adapter.addItem(response.getMsg());
                    adapter.notifyDataSetChanged();
                    // brand_id is taken from the first brand. The click below then sets it again
                    // from item 0 and starts the goods request.
                    brand_id = response.getMsg().get(0).getBrand_id();

                    initPageData();
                    // Clears the goods list first. The simulated click then goes through the
                    // listener set in initParentListView, so the first brand's goods load exactly
                    // as if it were tapped, with a fresh row from getView passed as the clicked
                    // view.
                    subTypeAdapter.removeAll();
                    //模拟用户点击第一个item
                    parentListview.performItemClick(adapter.getView(0, null, null), 0, adapter.getItemId(0));
                }
            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(TypeActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }

    private void typeListViewDislay() {
        // Flipped first, so the branch acts on the new state. False becomes true and the list
        // appears with the unfold animation, while true becomes false and the list folds away.
        isShow = !isShow;
        if (isShow) {
            typelistview.setVisibility(View.VISIBLE);
            typelistview.startAnimation(unfoldAnimation);
        }else {
            // Started while still visible, so the list folds up before it is gone.
            typelistview.startAnimation(foldAnimation);
            typelistview.setVisibility(View.GONE);
        }
    }

    private void locationTest() {
        // locationImp is a field initialised when the activity is constructed, so it is already
        // set when onCreate reaches this call.
        LocationUtils locationUtils = new LocationUtils(TypeActivity.this, locationImp);
        locationUtils.startLocation();
    }

    /**
     * Receives the location result and logs the address under the tag "TAG".
     */
    LocationImp locationImp = new LocationImp() {
        @Override
        public void onSuccess(LatLng result, String city, String address) {
            Log.e("TAG", "定位成功:" + address);
        }
    };
}
