/*
 * Shows the first 15 orders of the current user whose status is 4 or 8 in a ListView sized to hold
 * all rows. The flow runs onCreateView, then the UserUtil lookup of phone and token, then getData,
 * then HttpNetRequest, then a callback. On success the callback parses a MyOrderResponse with
 * Gson, fills MyOrderAdapter, and resizes the list with setListViewHeightBaseOnChildren. Parsing
 * and adapter setup sit inside a try block, so an exception there becomes a toast rather than
 * leaving the callback.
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

public class OrderListFragment4 extends Fragment {

    private ListView orderlist;
    private MyOrderAdapter myOrderAdapter;
    private String phone;
    /**
     * Filled from UserUtil before getData, which sends it as the request token and passes it on to
     * MyOrderAdapter.
     */
    private String token;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderlist,container,false);
        orderlist = (ListView) view.findViewById(R.id.orderlist);

        phone = UserUtil.getInstance().getUsername();
        token = UserUtil.getInstance().getToken();

        // Must come after the token is read, since the request map is built from it.
        getData();

        return view;
    }

    private void getData() {
        String url = "https://api.shop.example/getOrderlist?sig=YOUR_API_SIG";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token",token);
        hashMap.put("page","1");
        hashMap.put("size","15");
        // The status list "4,8" is the only request parameter that differs from the other
        // order-list fragments.
        hashMap.put("status","4,8");

        HttpNetRequest request = new HttpNetRequest(getActivity(), url, hashMap);
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                // The flag is read with org.json before Gson parsing and outside the try block, so
                // a missing flag key throws JSONException out of onSuccess. A value of "-1" opens
                // OrderCenter.
                if(result.getString("flag").equals("-1")){
                    Intent intent = new Intent(getActivity(), OrderCenter.class);
                    startActivity(intent);
                }else{

                    final Gson gson = new Gson();
                    // Catches any exception from Gson parsing, from the flag comparison, or from
                    // building and sizing the adapter, and reports it with the same failure toast
                    // as a bad flag.
                    try {
                        MyOrderResponse response = gson.fromJson(result.toString(),MyOrderResponse.class);
                        // The list is shown only for a response that passes StringUtil.isValid and
                        // whose flag is "0".
                        if (StringUtil.isValid(response) && response.getFlag().equals("0")){
                            myOrderAdapter = new MyOrderAdapter(getActivity(),phone,token,response.getMsg());
                            orderlist.setAdapter(myOrderAdapter);
                            // Called once the adapter is attached, because the height method
                            // fetches the adapter from the list.
                            setListViewHeightBaseOnChildren(orderlist);
                        }else{
                            Toast.makeText(getActivity(), "数据加载失败，请重试!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "数据加载失败，请重试!", Toast.LENGTH_SHORT).show();
                    }



                }
            }


            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(getActivity(), failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }

    /**
     * It is to calculate height for the listview scrolling smoothly
     * @param listView
     */
    public void setListViewHeightBaseOnChildren(ListView listView){

        //if there is no adapter，return；
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null){
            //precondition
            return;
        }

        int totalHeight = 0;

        View listItem = null;
        // Gives the first row's layout params this spec value as their width. Measuring uses a
        // separate EXACTLY spec.
        int deWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),View.MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < listAdapter.getCount(); i++) {

            // Hands the previous row back as the convert view, so a recycling adapter may return a
            // single view every iteration.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0){
                listItem.setLayoutParams(new ViewGroup.LayoutParams(deWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Measured at the list's width, so rows wrap as on screen; an UNSPECIFIED height spec
            // gives each row's natural height.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);

            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Each gap between rows adds one divider height, and a fixed 100 is added on top. For
        // example, 2 rows of 150 px with 2 px dividers give 300 + 2 + 100 = 402.
        params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1)) +100;
        listView.setLayoutParams(params);
    }
}
