/*
 * Lets the user pick the device's body colour from five rows fixed in the layout, and reports the
 * chosen text to MainActivity.handler when the activity is destroyed. All five rows share one
 * handler, AllClick, which only stores the matching string resource and finishes. onDestroy then
 * sends that text, which stays "" if the screen was left without a tap.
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

@ContentView(R.layout.layout_machinecolor_activity)
public class MachineColorActivity extends BaseActivity {
    @ViewInject(R.id.Item_Button1)
    private LinearLayout Item_Button1;
    @ViewInject(R.id.Item_Button2)
    private LinearLayout Item_Button2;
    @ViewInject(R.id.Item_Button3)
    private LinearLayout Item_Button3;
    @ViewInject(R.id.Item_Button4)
    private LinearLayout Item_Button4;
    @ViewInject(R.id.Item_Button5)
    private LinearLayout Item_Button5;

    String state = "";//声明一个变量承载从你选中的选项中获取的内容

    @Event(value = {R.id.Item_Button1, R.id.Item_Button2, R.id.Item_Button3, R.id.Item_Button4, R.id.Item_Button5})
    private void AllClick(View v) {
        // Row N maps to string MachineColorN; an id not listed leaves state unchanged, and finish
        // runs in every case.
        switch (v.getId()) {
            case R.id.Item_Button1:
                state = getString(R.string.MachineColor1);
                break;
            case R.id.Item_Button2:
                state = getString(R.string.MachineColor2);
                break;
            case R.id.Item_Button3:
                state = getString(R.string.MachineColor3);
                break;
            case R.id.Item_Button4:
                state = getString(R.string.MachineColor4);
                break;
            case R.id.Item_Button5:
                state = getString(R.string.MachineColor5);
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("机身颜色");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Message msg = new Message();
        // Posts the tapped row in single-item testing, else CurrentItems, with the text as obj. No
        // id is sent.
        msg.what = MainActivity.isClickOpen ? MainActivity.ClickGeneral : MainActivity.CurrentItems;
        msg.obj = state;
        MainActivity.handler.sendMessage(msg);
    }
}
