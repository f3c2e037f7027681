/*
 * Supplies every test page with the shared title bar and the route back to the main page. onCreate
 * lets xUtils inject the subclass's layout and fields before the title and back button are looked
 * up, so subclasses must call setTitle only after super.onCreate. The title-bar back button and
 * the hardware back key both clear MainActivity.isCourse and post what 9527 to
 * MainActivity.handler. In automatic mode they also step CurrentItems back one item.
 */
package com.melnorel.lehuishou.test.facilitytest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.test.enumeration.Items;

import org.xutils.x;

public class BaseActivity extends Activity implements View.OnClickListener
{
    private TextView mTitleTextView;//标题文字
    private Button mBackButton;//返回按钮
    boolean isNext_FingerprintNext;
    boolean isNext_FrontCamera;
    String FrontCameraNext;
    String FingerprintNext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection sets the content view from @ContentView, so it has to come before the
        // findViewById calls in setupViews.
        x.view().inject(this);//使用xUtils注入控件
        setupViews();//获得顶部的按钮和字符标题
    }

    private void setupViews()
    {
        mTitleTextView = (TextView) findViewById(R.id.text_title);//获得顶部的字符标题
        mBackButton = (Button) findViewById(R.id.button_backward);//获得顶部的返回按钮
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)//顶部的返回按钮点击事件
    {
        switch (v.getId())
        {
            case R.id.button_backward://如果点击了返回按钮
                MainActivity.isCourse = false;
                Message message = new Message();//新建一个Message参数
                message.what = 9527;//此时应该重新跳转到Main页面
                if (MainActivity.StartTestState == 3)
                    message.arg1 = 3;
                else
                    message.arg1 = 2;
                // The decrement happens before finish(), so the message that the subclass's
                // onDestroy posts afterwards carries the lowered CurrentItems.
                if (!MainActivity.isClickOpen)//如果是自动测试
                    MainActivity.CurrentItems--;//那么返回上一个测试项
                MainActivity.handler.sendMessage(message);//返回重新跳转到Main页面
                finish();
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title)//设置页面头部的名称
    {
        mTitleTextView.setText(title);
    }

    @Override
    public void onBackPressed()//点击键盘返回按键调出的自定义函数
    {
        super.onBackPressed();
        MainActivity.isCourse = false;
        Message message = new Message();//新建一个Message参数
        message.what = 9527;//此时应该重新跳转到Main页面
        // Items has 17 constants, so arg1 is 3 only when CurrentItems is 17; this check reads
        // CurrentItems before the decrement below.
        if (MainActivity.CurrentItems == Items.values().length)//CurrentItems==Items的长度
            message.arg1 = 3;
        else
            message.arg1 = 2;
        if (!MainActivity.isClickOpen)//如果是自动测试
            MainActivity.CurrentItems--;//那么返回上一个测试项
        MainActivity.handler.sendMessage(message);//返回重新跳转到Main页面
        finish();
    }
}
