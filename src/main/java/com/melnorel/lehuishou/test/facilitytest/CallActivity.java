/*
 * Starts a real phone call to 114 as the call test and closes itself once the call is launched. On
 * Android 6.0 and later the call needs the CALL_PHONE permission; without it the tap does nothing
 * and the page stays open. onDestroy posts a message to MainActivity.handler with what chosen by
 * single-item or automatic mode and no result in obj.
 */
package com.melnorel.lehuishou.test.facilitytest;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnorel.lehuishou.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_call_activity)//使用xUtils注入到控件
public class CallActivity extends BaseActivity
{
    @ViewInject(R.id.start_Call)
    private Button start_Call;//使用xUtils注入到控件
    @ViewInject(R.id.title)
    private View title;//使用xUtils注入到控件
    @ViewInject(R.id.Prompt)
    private LinearLayout Prompt;//使用xUtils注入到控件
    @ViewInject(R.id.ScreenDisplay)
    private RelativeLayout ScreenDisplay;//使用xUtils注入到控件

    @Event({R.id.title, R.id.start_Call})//使用xUtils注入到页面
    @TargetApi(Build.VERSION_CODES.M)
    private void AllClick(View v)//规定控件点击事件
    {
        // Taps on title also reach this method but match no case, so nothing happens for them.
        switch (v.getId())
        {
            case R.id.start_Call://点击start_Call会拨打114
                try
                {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + "114");
                    intent.setData(data);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)//如果SDK小于23，不需要申请权限;如果SDK大于或等于23，没有授权权限
                        return;//直接返回
                    startActivity(intent);//拨打电话
                    finish();//结束本页面
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("拨打电话");
    }

    @Override
    protected void onDestroy()//退出该窗口会调用
    {
        super.onDestroy();
        // Posted on every exit, whether the call was placed or the page was left with back.
        Message message = new Message();//Message参数
        if (MainActivity.isClickOpen)//如果是单项测试
            message.what = MainActivity.ClickGeneral;//那么就直接跳转到通用页面
        else//如果是自动测试
            message.what = MainActivity.CurrentItems;//那么跳转到对应的下一个页面
        MainActivity.handler.sendMessage(message);
    }
}
