/*
 * Lets the user pick a bank name from a list fetched over the network, and returns that choice to
 * the calling screen. On creation it wires the row click handler and then requests the banks. The
 * success callback parses the JSON into BankResponse with Gson, copies each entry's name into
 * dataList and binds the list through an ArrayAdapter. Tapping a row puts that name under the
 * "bankname" extra with result code 100001 and finishes.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.BankResponse;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BankActivity extends Activity {

    private ListView banklist;
    private ArrayAdapter arrayAdapter;
    /**
     * Holds the names in the same order as the rows, so a clicked position indexes straight into
     * it.
     */
    private List<String> dataList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        banklist = (ListView) findViewById(R.id.banklist);
        banklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("bankname",dataList.get(position));
                // Callers must match result code 100001, not RESULT_OK, to read the chosen bank
                // from the intent.
                setResult(100001,intent);
                finish();
            }
        });
        getBank();
    }
    private void getBank(){
        String strUrl ="https://api.recycler.example/getBanks?sig=SIGNATURE_PLACEHOLDER";
        // The request is sent with an empty parameter map, so the URL carries the only query
        // value.
        final HashMap<String,String> hashMap = new HashMap<>();
        HttpNetRequest hr = new HttpNetRequest(this,strUrl,hashMap);
        final ProgressDialog pd = new ProgressDialog(this);
        pd.show();
        // Being non-cancelable, the dialog stays up until one of the three callbacks dismisses it.
        pd.setCancelable(false);
        hr.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(BankActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                pd.dismiss();
                Gson gson = new Gson();
                BankResponse br = gson.fromJson(jsonObject.toString(),BankResponse.class);
                // A flag of "0" marks success; any other flag shows the same reload prompt as an
                // empty list.
                if(br.getFlag().equals("0")){
                    for(int i=0;i<br.getMsg().size();i++){
                        dataList.add(br.getMsg().get(i).getName());
                    }
                    if(StringUtil.isValid(dataList)){
                        arrayAdapter = new ArrayAdapter<String>(BankActivity.this, android.R.layout.simple_list_item_1, dataList);
                        banklist.setAdapter(arrayAdapter);
                    }else {
                        Toast.makeText(BankActivity.this,"数据加载失败，请重试！",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(BankActivity.this,"数据加载失败，请重试！",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(BankActivity.this,failMsg,Toast.LENGTH_SHORT).show();
            }
        });
        hr.request();
    }
}
