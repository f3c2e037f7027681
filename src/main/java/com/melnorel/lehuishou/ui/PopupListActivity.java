/*
 * Shows a list of strings passed in the "data" extra and returns the tapped one to the caller. The
 * caller also picks the result code through the "resultCode" extra, which lets it tell apart
 * several lists served by this one screen.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnorel.lehuishou.R;

import java.util.ArrayList;

public class PopupListActivity extends Activity {

    private ListView mListView;
    private ArrayAdapter<String> mArrayAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_list);
        initView();
        initData();
    }

    private void initView(){
        mListView = (ListView) findViewById(R.id.popupDataList);
    }

    private void initData(){
        // Made final so the click listener can read the same list when returning the chosen entry.
        final ArrayList<String> data = getIntent().getStringArrayListExtra("data");
        mArrayAdapter = new ArrayAdapter<String>(this,R.layout.popup_list_item,data);
        mListView.setAdapter(mArrayAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // return the picked entry under the result code chosen by the caller
                int resultCode = getIntent().getIntExtra("resultCode",Activity.RESULT_OK);
                Intent result = new Intent();
                // The chosen string goes back under the "item" key, looked up by the tapped
                // position in the same list the adapter shows.
                result.putExtra("item",data.get(position));
                setResult(resultCode,result);
                finish();
            }
        });

    }
}
