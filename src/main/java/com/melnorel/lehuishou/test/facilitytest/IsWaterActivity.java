/*
 * Offers two fixed moisture-condition options from the layout and reports the chosen text to
 * MainActivity.handler once the screen is destroyed. AllClick records the text and finishes, and
 * onDestroy sends it, so leaving with the back key reports an empty string.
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

@ContentView(R.layout.layout_iswater_activity)
public class IsWaterActivity extends BaseActivity {
    @ViewInject(R.id.Item_Button1)
    private LinearLayout Item_Button1;
    @ViewInject(R.id.Item_Button2)
    private LinearLayout Item_Button2;

    String state = "";//声明一个变量承载从你选中的选项中获取的内容

    @Event(value = {R.id.Item_Button1, R.id.Item_Button2})
    private void AllClick(View v) {
        // Both layout rows reach this method through the xUtils @Event binding, and the row id
        // picks which string resource is stored.
        switch (v.getId()) {
            case R.id.Item_Button1:
                state = getString(R.string.IsWater1);
                break;
            case R.id.Item_Button2:
                state = getString(R.string.IsWater2);
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("受潮情况");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Message msg = new Message();
        // Posts the tapped row in single-item testing, else CurrentItems, with the text as obj.
        msg.what = MainActivity.isClickOpen ? MainActivity.ClickGeneral : MainActivity.CurrentItems;
        msg.obj = state;
        MainActivity.handler.sendMessage(msg);
    }
}
