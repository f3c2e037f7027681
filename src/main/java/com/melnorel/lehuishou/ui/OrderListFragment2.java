/*
 * Loads the first page of orders for the user whose token UserUtil holds, filtered to status 1,
 * and shows them in a ListView stretched to fit every row. onCreateView inflates the layout, reads
 * the phone and token, and then calls getData. getData posts the request through HttpNetRequest
 * behind a non-cancelable progress dialog. On success Gson parses the JSON into a MyOrderResponse,
 * its message list goes to MyOrderAdapter, and setListViewHeightBaseOnChildren sets the list
 * height to the summed row heights.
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

public class OrderListFragment2 extends Fragment {

    private ListView orderlist;
    private MyOrderAdapter myOrderAdapter;
    /**
     * Read once per view creation and passed both to the request and to MyOrderAdapter.
     */
    private String phone;
    private String token;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderlist,container,false);
        orderlist = (ListView) view.findViewById(R.id.orderlist);

        phone = UserUtil.getInstance().getUsername();
        token = UserUtil.getInstance().getToken();

        // Must follow the two reads above, because getData puts token into the request parameters.
        getData();

        return view;
    }

    private void getData() {
        String url = "https://api.shop.example/getOrderlist?sig=YOUR_API_SIG";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token",token);
        // Only page 1 with 15 rows is requested, and no further pages are fetched here.
        hashMap.put("page","1");
        hashMap.put("size","15");
        // The status filter "1" is what sets this fragment apart from OrderListFragment3 and
        // OrderListFragment4.
        hashMap.put("status","1");

        HttpNetRequest request = new HttpNetRequest(getActivity(), url, hashMap);
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        // The dialog is shown before the request starts, and each of the three callbacks dismisses
        // it.
        pd.show();
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                pd.dismiss();
                // A flag of "-1" opens OrderCenter instead of filling the list. OrderSubmitResult
                // opens the same screen when no token is stored. getString throws JSONException
                // when the flag key is absent.
                if(result.getString("flag").equals("-1")){
                    Intent intent = new Intent(getActivity(), OrderCenter.class);
                    startActivity(intent);
                }else{

                    final Gson gson = new Gson();
                    MyOrderResponse response = gson.fromJson(result.toString(),MyOrderResponse.class);

                    // The list is filled only when the parsed response passes StringUtil.isValid
                    // and its flag is "0". Any other outcome shows a load-failure toast.
                    if (StringUtil.isValid(response) && response.getFlag().equals("0")){
                        myOrderAdapter = new MyOrderAdapter(getActivity(),phone,token,response.getMsg());
                        orderlist.setAdapter(myOrderAdapter);
                        // Runs after setAdapter, because the height method reads the adapter back
                        // from the list and returns early when none is set.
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
        // Packs the list's current width with UNSPECIFIED mode, so rows are measured with no width
        // limit. The same int is also given as the first row's layout-params width.
        int deWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),View.MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < listAdapter.getCount(); i++) {

            // Passes the previous row back as the convert view, so an adapter that recycles views
            // may return the same object on every pass.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0){
                listItem.setLayoutParams(new ViewGroup.LayoutParams(deWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An UNSPECIFIED height spec lets each row report its full wrap-content height.
            listItem.measure(deWidth,View.MeasureSpec.UNSPECIFIED);

            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the sum of the row heights, plus one divider between each pair of rows,
        // plus a fixed 100. For example, 3 rows of 120 px with 2 px dividers give 360 + 4 + 100 =
        // 464. With no rows the divider term is negative, leaving 100 minus one divider.
        params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1)) +100;
        listView.setLayoutParams(params);
    }
}
