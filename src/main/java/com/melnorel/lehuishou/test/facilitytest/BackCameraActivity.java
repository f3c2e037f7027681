/*
 * Shows a rear camera preview and lets the tester mark it normal or abnormal. The camera is bound
 * in onResume and stopped in onPause, so it is held only while the page is in the foreground. A
 * button tap stores the verdict in MainActivity.isComplete and finishes the page. onDestroy then
 * posts a message to MainActivity.handler whose what is ClickGeneral in single-item mode or
 * CurrentItems in automatic mode, with obj left empty.
 */
package com.melnorel.lehuishou.test.facilitytest;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.test.Plug_in.CameraUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_backcamera_activity)//使用xUtils注入到控件
public class BackCameraActivity extends BaseActivity
{
    @ViewInject(R.id.CameraUtils)
    private CameraUtils cameraUtils;//使用xUtils注入到控件
    @ViewInject(R.id.Camera_Normal)
    private Button Camera_Normal;//使用xUtils注入到控件
    @ViewInject(R.id.Camera_Abnormal)
    private Button Camera_Abnormal;//使用xUtils注入到控件

    Message message = new Message();//Message参数

    @Event(value = {R.id.Camera_Normal, R.id.Camera_Abnormal})//使用xUtils注入到页面
    private void AllClick(View v)
    {
        if (MainActivity.isClickOpen)//如果是单项测试
            message.what = MainActivity.ClickGeneral;//那么就直接跳转到通用页面
        else//如果是自动测试
            message.what = MainActivity.CurrentItems;//那么跳转到对应的下一个页面
        // The verdict is written before finish(), so it is already in place when onDestroy posts
        // the message.
        switch (v.getId())
        {
            case R.id.Camera_Normal://如果点击正常
                MainActivity.isComplete = true;//那么需要设置该布尔参数为true(是否完好为是)
                break;
            case R.id.Camera_Abnormal://如果点击异常
                MainActivity.isComplete = false;//那么需要设置该布尔参数为false(是否完好为否)
                break;
        }
        finish();//结束本页面
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("后置摄像头");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        cameraUtils.BindActivity(this, false);//绑定该页面,false->调用后置摄像头
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        cameraUtils.stop();//取消绑定窗口
    }

    @Override
    protected void onDestroy()//退出该窗口会调用
    {
        super.onDestroy();
        // what is set again here because this also runs when the page is left with back, where
        // AllClick never ran; in automatic mode BaseActivity has already decremented CurrentItems
        // by then.
        if (MainActivity.isClickOpen)//如果是单项测试
            message.what = MainActivity.ClickGeneral;//那么就直接跳转到通用页面
        else//如果是自动测试
            message.what = MainActivity.CurrentItems;//那么跳转到对应的下一个页面
        MainActivity.handler.sendMessage(message);
    }
}
