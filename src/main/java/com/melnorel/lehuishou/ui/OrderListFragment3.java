/*
 * Fetches the first page of the current user's orders, filtered to the statuses "2,3", and shows
 * them in a ListView whose height is set to fit all rows. onCreateView inflates the layout, takes
 * the username and token from UserUtil, and calls getData. getData sends the request through
 * HttpNetRequest. The success callback turns the JSON into a MyOrderResponse with Gson, builds
 * MyOrderAdapter from it, and calls setListViewHeightBaseOnChildren. Only the error and failure
 * callbacks touch the progress dialog.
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

public class OrderListFragment3 extends Fragment {

    private ListView orderlist;
    private MyOrderAdapter myOrderAdapter;
    private String phone;
    /**
     * Set in onCreateView before getData runs. Used as a request parameter and handed to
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

        // Ordered after the UserUtil reads so that the token is set when the request map is built.
        getData();

        return view;
    }

    private void getData() {

        String url = "https://api.shop.example/getOrderlist?sig=YOUR_API_SIG";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token",token);
        hashMap.put("page","1");
        hashMap.put("size","15");
        // A comma-separated status list, unlike the single value used by OrderListFragment2.
        hashMap.put("status","2,3");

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
                // A "-1" flag sends the user to OrderCenter, the screen OrderSubmitResult opens
                // when the token is null, and leaves the list empty. JSONException is raised if
                // there is no flag key.
                if(result.getString("flag").equals("-1")){
                    Intent intent = new Intent(getActivity(), OrderCenter.class);
                    startActivity(intent);
                }else{

                    final Gson gson = new Gson();
                    MyOrderResponse response = gson.fromJson(result.toString(),MyOrderResponse.class);

                    // Requires both StringUtil.isValid on the parsed response and a flag of "0".
                    // Otherwise a load-failure toast appears and the list keeps whatever adapter
                    // it had.
                    if (StringUtil.isValid(response) && response.getFlag().equals("0")){
                        myOrderAdapter = new MyOrderAdapter(getActivity(),phone,token,response.getMsg());
                        orderlist.setAdapter(myOrderAdapter);
                        // Needs the adapter set first, since the height method reads it from the
                        // list.
                        setListViewHeightBaseOnChildren(orderlist);
                    }else{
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

        //get listadapater，if there is no adapter，return；
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null){
            //pre-condition
            return;
        }

        int totalHeight = 0;

        View listItem = null;
        // This spec is used only as the first row's layout-params width. The measure call below
        // builds its own EXACTLY width spec.
        int deWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),View.MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < listAdapter.getCount(); i++) {

            // Gives back the previous row as the convert view, so an adapter that recycles views
            // can hand back the same object each time.
            listItem = listAdapter.getView(i, listItem, listView);
            // Layout params are set on the first row's view only.
            if (i == 0){
                listItem.setLayoutParams(new ViewGroup.LayoutParams(deWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Rows are measured at the list's width, so text wraps as it will on screen, and
            // an UNSPECIFIED height spec lets each row report its natural height.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);

            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider per gap between rows and a fixed 100 to the summed row heights. For
        // example, 4 rows of 100 px with 1 px dividers give 400 + 3 + 100 = 503.
        params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1)) +100;
        listView.setLayoutParams(params);
    }
}
