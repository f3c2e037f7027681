/*
 * Fetches the signed-in user's bank details (owner, bank name, card number) from the server and
 * shows them, with an edit link that opens MYBankActivity. onCreateView reads the username and
 * token from UserUtil, then calls getData. getData sends both to the server and, once the server
 * answers, fills the three text views. The edit link sends MYBankActivity whatever those views
 * show when it is clicked, so the server's values reach that screen only after a successful
 * response. A progress dialog that cannot be cancelled blocks the screen until one of the request
 * callbacks closes it.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.UserBankResponse;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.UserUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class UserInfoFragment extends Fragment {

    private TextView bankedit;

    private String token;

    private String myphone;

    /**
     * The success callback fills these views, and the edit link reads them back, so they hold the
     * bank data that MYBankActivity receives.
     */
    private TextView uname, bankname, bankno;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userinfo, container, false);
        bankedit = (TextView) view.findViewById(R.id.bankedit);
        uname = (TextView) view.findViewById(R.id.uname);
        bankname = (TextView) view.findViewById(R.id.bankname);
        bankno = (TextView) view.findViewById(R.id.bankno);
        // Username and token must be read before getData runs, because getData copies both into
        // the request parameters.
        myphone = UserUtil.getInstance().getUsername();
        token = UserUtil.getInstance().getToken();
        getData();
        bankedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MYBankActivity.class);
                intent.putExtra("username", myphone);
                intent.putExtra("token",token);
                // These values come from the views, not from the response, so a click before the
                // response arrives passes the layout's initial text.
                intent.putExtra("uname",uname.getText().toString());
                intent.putExtra("bankname",bankname.getText().toString());
                intent.putExtra("bankno",bankno.getText().toString());
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Sends username and token to the bank-info endpoint and reports the result through the
     * callback set below: fields on success, a toast otherwise.
     */
    private void getData() {
        String url = "https://api.recycle-shop.example/getUserBankInfo?sig=SIGNATURE_PLACEHOLDER";
        HashMap<String, String> params = new HashMap<>();
        params.put("username", myphone);
        params.put("token", token);
        HttpNetRequest httpNetRequest = new HttpNetRequest(getActivity(), url, params);
        final ProgressDialog pd = new ProgressDialog(getActivity());
        // The dialog cannot be cancelled, so it stays until a callback calls dismiss; each of the
        // three callbacks does that first.
        pd.setCancelable(false);
        pd.show();
        httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                pd.dismiss();
                Gson gson = new Gson();
                // Turns the JSONObject back into text so Gson can map it onto UserBankResponse,
                // whose msg part carries owner, bank name and card number.
                UserBankResponse userBankResponse = gson.fromJson(jsonObject.toString(), UserBankResponse.class);
                // A flag of "0" is taken as success; any other flag leaves the views unchanged and
                // shows the generic retry toast.
                if (userBankResponse.getFlag().equals("0")) {
                    uname.setText(userBankResponse.getMsg().getOwner());
                    bankname.setText(userBankResponse.getMsg().getBankname());
                    bankno.setText(userBankResponse.getMsg().getBanknum());

                } else {
                    Toast.makeText(getActivity(), "用户银行信息获取失败，请重试!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(getActivity(), failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        // The request starts only after the listener is attached, so any response that comes back
        // has callbacks to handle it.
        httpNetRequest.request();

    }
}
