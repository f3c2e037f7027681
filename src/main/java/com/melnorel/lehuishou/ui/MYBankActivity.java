/*
 * Lets the user view and change their bank account details. On start it prefills the account
 * number and owner from intent extras, then fires two requests at once: one loads every bank name
 * into the spinner, the other loads the user's saved account and overwrites the fields. The submit
 * button checks the three inputs, maps the chosen bank name back to its id through bankList and
 * posts everything as one JSON string to the update endpoint, closing the screen when the server
 * answers with flag "0".
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.Bank;
import com.melnorel.lehuishou.bean.BankResponse;
import com.melnorel.lehuishou.bean.UserBankResponse;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.StringUtil;
import com.melnorel.lehuishou.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MYBankActivity extends Activity {
    /**
     * Values read from the launching intent. bankname is later replaced by the server's answer;
     * token is stored, but every request here takes the token from UserUtil instead.
     */
    private String username;
    private String bankname;
    private String bankno;
    private String uname;
    private String token;

    private Spinner khyh;
    private EditText yhzh;
    private EditText khmc;
    private Button toedit;
    private ImageView close1;

    /**
     * Banks returned by getBank, each with a name and an id; null until that request succeeds.
     */
    private List<Bank> bankList;

    /**
     * datas holds the bank names in the same order as bankList and backs the spinner through
     * arrayAdapter, so a spinner position is also an index into datas.
     */
    private ArrayList<String> datas;
    private ArrayAdapter<String> arrayAdapter;

    /**
     * Name of the bank picked in the spinner; it stays null until a selection is made, and only
     * onItemSelected sets it, always from datas.
     */
    private String currentbank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybank);
        init();
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        khyh = (Spinner) findViewById(R.id.khyh);
        yhzh = (EditText) findViewById(R.id.yhzh);
        khmc = (EditText) findViewById(R.id.khmc);
        toedit = (Button) findViewById(R.id.toedit);
        close1 = (ImageView) findViewById(R.id.close1);
    }

    private void initData() {
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        bankname = intent.getStringExtra("bankname");
        bankno = intent.getStringExtra("bankno");
        uname = intent.getStringExtra("uname");
        token = intent.getStringExtra("token");

        // Each extra is checked before use, since a screen opened without extras gets null for
        // every one of them.
        if (StringUtil.isValid(bankno)) {
            yhzh.setText(bankno);
        }

        if (StringUtil.isValid(uname)) {
            khmc.setText(uname);
        }

        datas = new ArrayList<>();
        // The adapter keeps a reference to datas, so a later addAll followed by
        // notifyDataSetChanged is enough to refresh the spinner.
        arrayAdapter = new ArrayAdapter<String>(this, R.layout.bank_item, datas);
        khyh.setAdapter(arrayAdapter);
        khyh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentbank = datas.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited values are read at click time, so what is sent is what is on screen,
                // not the launch extras.
                final String bankno = yhzh.getText().toString();
                String owner = khmc.getText().toString();

                // Checks run in order and stop at the first empty field, showing one toast.
                // currentbank can only be set after getBank filled datas, so passing this check
                // also means bankList is loaded.
                if (StringUtil.isBlank(currentbank)) {
                    Toast.makeText(MYBankActivity.this, "请选择开户银行！", Toast.LENGTH_LONG).show();
                } else if (StringUtil.isBlank(bankno)) {
                    Toast.makeText(MYBankActivity.this, "请输入银行账号！", Toast.LENGTH_LONG).show();
                } else if (StringUtil.isBlank(owner)) {
                    Toast.makeText(MYBankActivity.this, "请输入开户名称！", Toast.LENGTH_LONG).show();
                } else {
                    String url = "https://api.shop-service.example/updateUserInfo?sig=YOUR_SIG";
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("token", UserUtil.getInstance().getToken());
                    HashMap<String, String> infoMap = new HashMap<>();
                    // Looks up the id for the chosen name; with duplicate names the last match
                    // wins, and with no match the bank key is left out of the payload.
                    for (int i = 0; i < bankList.size(); i++) {
                        if (bankList.get(i).getName().equals(currentbank)) {
                            infoMap.put("bank", bankList.get(i).getId());
                        }
                    }
                    infoMap.put("banknum", bankno);
                    infoMap.put("bankuser", owner);
                    Gson gson = new Gson();
                    // The three values travel as a single JSON object with keys bank, banknum and
                    // bankuser under the userinfo field, next to token as a separate field.
                    String info = gson.toJson(infoMap);
                    hashMap.put("userinfo", info);

                    HttpNetRequest request = new HttpNetRequest(MYBankActivity.this, url, hashMap);
                    final ProgressDialog pd = new ProgressDialog(MYBankActivity.this);
                    pd.setCancelable(false);
                    request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                        @Override
                        public void onError(String errorMsg) {
                            pd.dismiss();
                            Toast.makeText(MYBankActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            String flag = null;
                            String msg = null;
                            // getString throws when a key is missing; catching it leaves the
                            // values null. Because flag is read first, a missing flag also leaves
                            // msg null.
                            try {
                                flag = result.getString("flag");
                                msg = result.getString("msg");
                            } catch (Exception e) { }

                            // Only flag "0" counts as success and closes the screen; otherwise the
                            // server's msg is shown and the user stays on the form.
                            if (StringUtil.isValid(flag) && flag.equals("0")) {
                                Toast.makeText(MYBankActivity.this, "设置成功!", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(MYBankActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String failMsg) {
                            pd.dismiss();
                            Toast.makeText(MYBankActivity.this, failMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    request.request();
                }
            }
        });

        // The two loads are independent and may finish in either order.
        getBank();

        getUserBank();
    }

    //我的银行卡信息
    private void getUserBank() {
        String url = "https://api.shop-service.example/getUserBankInfo?sig=YOUR_SIG";
        HashMap<String, String> hashMap = new HashMap<>();
        // The user is identified by the session token from UserUtil, not by the token extra.
        hashMap.put("token", UserUtil.getInstance().getToken());
        HttpNetRequest request = new HttpNetRequest(MYBankActivity.this, url, hashMap);
        final ProgressDialog pd = new ProgressDialog(MYBankActivity.this);
        pd.setCancelable(false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(MYBankActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                UserBankResponse userBankResponse = gson.fromJson(result.toString(), UserBankResponse.class);
                // On flag "0" the server values replace whatever the extras prefilled, and
                // bankname is set before selectUserBank so the saved bank can be matched.
                if (userBankResponse.getFlag().equals("0")) {
                    yhzh.setText(userBankResponse.getMsg().getBanknum());
                    khmc.setText(userBankResponse.getMsg().getOwner());
                    bankname = userBankResponse.getMsg().getBankname();
                    selectUserBank();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(MYBankActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }

    /**
     * Shows the user's own bank in the spinner once both the bank list and the user's bank are in,
     * whichever request arrives last.
     */
    private void selectUserBank() {
        // Matching is by exact name; if the list has not arrived yet or the name is absent, the
        // spinner keeps its current position.
        if (datas.contains(bankname)) {
            khyh.setSelection(datas.indexOf(bankname));
        }
    }

    //获取银行信息，用作Spinner显示
    private void getBank() {
        String url = "https://api.shop-service.example/getBanks?sig=YOUR_SIG";
        HashMap<String, String> hashMap = new HashMap<>();
        HttpNetRequest request = new HttpNetRequest(MYBankActivity.this, url, hashMap);
        final ProgressDialog pd = new ProgressDialog(MYBankActivity.this);
        pd.setCancelable(false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(MYBankActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                BankResponse bankResponse = gson.fromJson(result.toString(), BankResponse.class);
                if (bankResponse.getFlag().equals("0")) {
                    bankList = bankResponse.getMsg();
                    List<String> dataList = new ArrayList<>();
                    // Names are copied in list order, so index i in datas and index i in bankList
                    // describe the same bank.
                    for (int i = 0; i < bankList.size(); i++) {
                        dataList.add(bankList.get(i).getName());
                    }

                    datas.addAll(dataList);
                    arrayAdapter.notifyDataSetChanged();
                    // This call covers the case where the user's saved bank arrived before the
                    // bank list.
                    selectUserBank();

                } else {
                    // A flag other than "0" leaves the spinner empty, which also keeps the submit
                    // button stuck at the choose-a-bank check.
                    Toast.makeText(MYBankActivity.this, "数据加载失败，请重试！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(MYBankActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }
}
