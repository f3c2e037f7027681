/*
 * Shows the details of one recycling order in a fragment. When the view is created, it reads the
 * user's phone and token. It then asks the getOrderlist endpoint for the order set through
 * setOrderid or, when no valid id is set, for the user's whole list. The first order returned is
 * kept in myOrderBean, and initData copies it into the text and image views. Three click handlers
 * open the express, send and coupon screens with that order's id, so setOrderid must run before
 * onCreateView, the only place the id is checked.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.adpter.MailAdapter;
import com.melnorel.lehuishou.bean.MailInfo;
import com.melnorel.lehuishou.bean.MailResponse;
import com.melnorel.lehuishou.bean.MyOrderBean;
import com.melnorel.lehuishou.bean.MyOrderResponse;
import com.melnorel.lehuishou.crash.DateUtil;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.StringUtil;
import com.melnorel.lehuishou.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NowOrderFragment extends Fragment {
    private TextView ordertime;
    private TextView ordertype;
    private TextView ordercity;
    private TextView ordernum;
    private TextView orderpay;
    private TextView send;
    private TextView mailno;
    private TextView ordername;
    private TextView orderprice;
    private ImageView noworderShowExpress;
    private TextView getmoney;
    private ImageView orderimg;
    private ListView maillist;
    private TextView moneyf, moneys, moneyt;
    private TextView orderStatus;
    private TextView what;
    /**
     * Order to load; when it fails StringUtil.isValid, the fragment loads the user's order list
     * instead.
     */
    private String orderid;

    public String getOrderid() {
        return orderid;
    }

    /**
     * Takes effect only if called before onCreateView, since the id is read nowhere else.
     */
    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    /**
     * Order on screen; stays null until a request succeeds, and each later successful load
     * replaces it.
     */
    private MyOrderBean myOrderBean;
    /**
     * User phone and session token, read from UserUtil in onCreateView and sent with every request
     * and with each screen the buttons open.
     */
    private String myphone;
    private String token;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_noworder, container, false);
        ordertime = (TextView) view.findViewById(R.id.ordertime);
        ordertype = (TextView) view.findViewById(R.id.ordertype);
        ordercity = (TextView) view.findViewById(R.id.ordercity);
        ordernum = (TextView) view.findViewById(R.id.ordernum);
        orderpay = (TextView) view.findViewById(R.id.orderpay);
        send = (TextView) view.findViewById(R.id.send);
        mailno = (TextView) view.findViewById(R.id.mailno);
        ordername = (TextView) view.findViewById(R.id.ordername);
        orderprice = (TextView) view.findViewById(R.id.orderprice);
        orderprice = (TextView) view.findViewById(R.id.orderprice);
        getmoney = (TextView) view.findViewById(R.id.getmoney);
        moneyf = (TextView) view.findViewById(R.id.moneyf);
        moneys = (TextView) view.findViewById(R.id.moneys);
        moneyt = (TextView) view.findViewById(R.id.moneyt);
        what = (TextView) view.findViewById(R.id.what);
        noworderShowExpress = (ImageView) view.findViewById(R.id.noworderShowExpress);
        orderimg = (ImageView) view.findViewById(R.id.orderimg);
        maillist = (ListView) view.findViewById(R.id.maillist);
        orderStatus = (TextView) view.findViewById(R.id.orderStatus);

        // The credentials are read before either request starts, because both requests put them
        // into their parameters.
        myphone = UserUtil.getInstance().getUsername();
        token = UserUtil.getInstance().getToken();
        // A valid id selects the single-order request; otherwise the user's list is fetched and
        // its first entry is shown.
        if (StringUtil.isValid(orderid)) {
            getOrder();
        } else {
            getData();
        }

        noworderShowExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // myOrderBean is null until an order has loaded, and these buttons then do nothing.
                if (myOrderBean == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), OrderExpressActivity.class);
                // The express screen takes the phone under usertel and the id under orderid; the
                // send screen below uses phone and order_id instead, so each target's keys must
                // match what that activity reads.
                intent.putExtra("usertel", myphone);
                intent.putExtra("orderid", myOrderBean.getOrderid());
                intent.putExtra("token", token);
                startActivity(intent);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myOrderBean == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SendActivity.class);
                intent.putExtra("phone", myphone);
                intent.putExtra("token", token);
                intent.putExtra("order_id", myOrderBean.getOrderid());
                getActivity().startActivity(intent);
            }
        });

        // The coupon screen receives only the order id and token, not the phone.
        getmoney.setOnClickListener(new View.OnClickListener() {  // 获取优惠卷
            @Override
            public void onClick(View view) {
                if (myOrderBean == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CouponActivity.class);
                intent.putExtra("orderid", myOrderBean.getOrderid());
                intent.putExtra("token", token);
                startActivity(intent);
            }
        });
        return view;

    }

    /**
     * Requests the user's order list with only phone and token, then shows its first order however
     * many the list holds.
     */
    private void getData() {
        String url = "https://api.recycling.example/getOrderlist?sig=SIG_PLACEHOLDER";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("usertel", myphone);
        params.put("token", token);
        HttpNetRequest request = new HttpNetRequest(getActivity(), url, params);

        // The dialog is non-cancelable; the failure and error callbacks dismiss it before checking
        // isAdded.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                // A screen left before the reply has no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                Gson gson = new Gson();
                // Parsing sits inside try, so malformed JSON, or a null flag throwing at equals,
                // ends in the same retry toast as a non-zero flag.
                try {
                    MyOrderResponse response = gson.fromJson(result.toString(), MyOrderResponse.class);
                    if (StringUtil.isValid(response) && response.getFlag().equals("0")) {
                        // A flag of "0" with an empty or invalid list leaves the screen and
                        // myOrderBean unchanged, with no toast.
                        if (StringUtil.isValid(response.getMsg()) && response.getMsg().size() > 0) {
                            myOrderBean = response.getMsg().get(0);
                            initData();

                        }
                    } else {
                        // Failure toast for a reply whose flag is not "0"; the order views keep
                        // whatever they showed before.
                        Toast.makeText(getActivity(), "数据加载失败，请重试!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "数据加载失败，请重试!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                // Dismissing before the isAdded check closes the dialog even when the fragment has
                // already left its activity.
                pd.dismiss();
                if (!isAdded()) {
                    return;
                }
                // Shows the failure text that HttpNetRequest hands to this callback.
                Toast.makeText(getActivity(), failMsg, Toast.LENGTH_SHORT)
                        .show();

            }

            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT)
                        .show();
            }
        });
        request.request();
    }

    /**
     * Uses the same endpoint as getData with order_id added, and shows the reply only when it
     * holds exactly one order.
     */
    private void getOrder() {
        String url = "https://api.recycling.example/getOrderlist?sig=SIG_PLACEHOLDER";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("usertel", myphone);
        params.put("order_id", orderid);
        params.put("token", token);
        HttpNetRequest request = new HttpNetRequest(getActivity(), url, params);

        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                // A screen left before the reply has no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                Gson gson = new Gson();
                // Unlike getData, this parse and the flag check are not wrapped in try, so an
                // exception here leaves onSuccess uncaught.
                MyOrderResponse response = gson.fromJson(result.toString(), MyOrderResponse.class);
                if (StringUtil.isValid(response) && response.getFlag().equals("0")) {
                    // A reply of zero orders, or of two or more, is ignored without a toast; for
                    // example, two results on the first load leave myOrderBean null, so the
                    // buttons stay inactive.
                    if (StringUtil.isValid(response.getMsg()) && response.getMsg().size() == 1) {
                        myOrderBean = response.getMsg().get(0);
                        initData();
                    }
                } else {
                    Toast.makeText(getActivity(), "数据加载失败，请重试!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), failMsg, Toast.LENGTH_SHORT)
                        .show();

            }

            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT)
                        .show();
            }
        });
        request.request();
    }

    /**
     * Copies myOrderBean into the views; both callers assign a non-null bean just before calling
     * this.
     */
    private void initData() {
        // addtime is parsed as a long; a missing or non-numeric value is swallowed, so time stays
        // 0 and that 0 is formatted like any other value.
        long time = 0;
        try {
            time = Long.parseLong(myOrderBean.getAddtime());
        } catch (Exception e) {
        }
        ordertime.setText(DateUtil.getDateTimeFromMillis(time));
        // Method "0" shows mail-in recycling; any other non-null value shows home pickup.
        if (myOrderBean.getMethod().equals("0")) {
            ordertype.setText("邮寄回收");
        } else {
            ordertype.setText("上门回收");
        }
        ordernum.setText(myOrderBean.getOrderid());
        ordername.setText(myOrderBean.getProductname());
        // The price is shown with the yuan suffix here and bare in moneyt; for example, "35"
        // becomes "35元" and "35".
        orderprice.setText(myOrderBean.getPrice() + "元");
        moneyt.setText(myOrderBean.getPrice());

        // The status is shown exactly as the server sends it, with no mapping.
        orderStatus.setText(myOrderBean.getStatus());

        Glide.with(getActivity()).load(myOrderBean.getProductimg()).
                placeholder(R.drawable.avator_default). //设置占位图
        error(R.drawable.avator_default). //设置错误图片
        into(orderimg);
    }

    /**
     * Fetches express tracking entries for an order and lists them in maillist, in the reverse of
     * the server's order.
     */
    private void getMailData(String order_id) {

        String url = "https://api.recycling.example/orderGetExpressInfo?sig=SIG_PLACEHOLDER";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("usertel", myphone);
        params.put("orderid", order_id);
        params.put("token", token);
        HttpNetRequest request = new HttpNetRequest(getActivity(), url, params);

        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                // A screen left before the reply has no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                Gson gson = new Gson();
                MailResponse response = gson.fromJson(result.toString(), MailResponse.class);
                // Same flag rule as the order requests: only "0" counts as success, and anything
                // else shows the retry toast.
                if (StringUtil.isValid(response) && response.getFlag().equals("0")) {
                    if (StringUtil.isValid(response.getMsg())) {
                       List<MailInfo> mailInfoList = response.getMsg();
                        List<MailInfo> dataList = new ArrayList<MailInfo>();
                        // Copies from the last index down to 0, so entries A, B, C reach the
                        // adapter as C, B, A; an empty list yields an empty but visible list.
                        for (int i = mailInfoList.size() - 1; i >= 0; i--) {
                            dataList.add(mailInfoList.get(i));
                        }
                        MailAdapter mailAdapter = new MailAdapter(getActivity(), dataList);
                        maillist.setAdapter(mailAdapter);
                        // The list is made visible only after its adapter is set, so it never
                        // appears without data bound.
                        maillist.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getActivity(), "数据加载失败，请重试!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), failMsg, Toast.LENGTH_SHORT)
                        .show();

            }

            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT)
                        .show();
            }
        });
        request.request();
    }
}
