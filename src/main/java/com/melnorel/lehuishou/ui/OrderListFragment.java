/*
 * Loads the first page of the user's orders and lists them in a ListView. onCreateView inflates
 * the layout, reads the username and token from UserUtil, and calls getData, which posts the
 * token, page 1, size 15 and a status list behind a non-cancelable progress dialog. A flag of "-1"
 * opens OrderCenter; otherwise Gson parses MyOrderResponse, and on flag "0" a MyOrderAdapter is
 * set and setListViewHeightBaseOnChildren sizes the list to fit all rows.
 */
package com.melnorel.lehuishou.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.adpter.MyOrderAdapter;
import com.melnorel.lehuishou.bean.MyOrderResponse;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.StringUtil;
import com.melnorel.lehuishou.util.UserUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件：OrderListFragment.java
 * 描述：我的订单页面Fragment
 */

public class OrderListFragment extends Fragment {
    /**
     * Holds the username, which is passed to MyOrderAdapter together with the token.
     */
    private String phone;
    private String token;
    private MyOrderAdapter myOrderAdapter;
    private ListView orderlist;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderlist,container,false);
        // Bound before getData because the success callback sets this list's adapter.
        orderlist = view.findViewById(R.id.orderlist);
        phone = UserUtil.getInstance().getUsername();
        token = UserUtil.getInstance().getToken();
        getData();
        return view;
    }

    /**
     * 获取我的订单数据
     */
    private void getData(){
        String url = "https://api.recycler.example/getOrderlist?sig=YOUR_SIG";
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("page", "1");
        map.put("size", "15");
        // Status codes are sent as one comma-separated string.
        map.put("status", "1,2,3,4,8");
        HttpNetRequest mHttpNetRequest = new HttpNetRequest(getActivity(), url, map);
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        pd.show();
        mHttpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                pd.dismiss();
                // The flag is checked on the raw JSON before Gson parsing; getString throws
                // JSONException if "flag" is missing, which onSuccess declares.
                if(result.getString("flag").equals("-1")){
                    Intent intent = new Intent(getActivity(),OrderCenter.class);
                    startActivity(intent);
                }else {
                    Gson gson = new Gson();
                    final MyOrderResponse response = gson.fromJson(result.toString(), MyOrderResponse.class);
                    if (StringUtil.isValid(response) && response.getFlag().equals("0")) {
                        myOrderAdapter = new MyOrderAdapter(getActivity(), phone, token, response.getMsg());
                        orderlist.setAdapter(myOrderAdapter);
                        // Must follow setAdapter, since the method reads the adapter back from the
                        // ListView.
                        setListViewHeightBaseOnChildren(orderlist);
                    } else {
                        Toast.makeText(getActivity(), "数据加载失败，请重试!", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(getActivity(),failMsg,Toast.LENGTH_SHORT).show();
            }
        });
        mHttpNetRequest.request();
    }

    /**
     * 动态计算ListView Item高度
     *
     * @param listView
     */

    public void setListViewHeightBaseOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure and the height is left as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Built from the list's current width; before the first layout that width is 0.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            listItem = listAdapter.getView(i, listItem, listView);
            // 计算子项View 的宽高
            if (i == 0) {
                // Layout params are set on the first row only; reused rows keep them.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An UNSPECIFIED height spec lets each row report its natural height.
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            // Sums each row's measured height; three rows of 200 px give 600.
            totalHeight += listItem.getMeasuredHeight();
            // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds a divider for each gap plus a fixed 100 px: 600 + 2 × 2 + 100 = 704 for three rows
        // with 2 px dividers; with no rows the gap term is -1 divider, so 0 - 2 + 100 = 98.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listView.getCount() - 1)) + 100;
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
