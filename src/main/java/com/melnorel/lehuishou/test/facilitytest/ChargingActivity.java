/*
 * Asks the tester to pick one of two charging results and reports it. A tap stores the matching
 * string resource in state and finishes the page; onDestroy posts state as obj to
 * MainActivity.handler, with what set by single-item or automatic mode.
 */
package com.melnorel.lehuishou.test.facilitytest;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.melnorel.lehuishou.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_charging_activity)//使用xUtils注入到控件
public class ChargingActivity extends BaseActivity
{
    @ViewInject(R.id.Item_Button1)
    private LinearLayout Item_Button1;//使用xUtils注入到控件
    @ViewInject(R.id.Item_Button2)
    private LinearLayout Item_Button2;//使用xUtils注入到控件

    /**
     * Stays empty if the page is left with back, so the posted obj is then an empty string;
     * MainActivity.isComplete is not touched on this page.
     */
    String state = "";

    @Event(value = {R.id.Item_Button1, R.id.Item_Button2})//使用xUtils注入到页面
    private void AllClick(View v)
    {
        switch (v.getId())
        {
            case R.id.Item_Button1:
                state = getString(R.string.Charging1);
                break;
            case R.id.Item_Button2:
                state = getString(R.string.Charging2);
                break;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("充电功能");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Message message = new Message();//Message参数
        message.what = MainActivity.isClickOpen ? MainActivity.ClickGeneral : MainActivity.CurrentItems;
        message.obj = state;
        MainActivity.handler.sendMessage(message);
    }
}
