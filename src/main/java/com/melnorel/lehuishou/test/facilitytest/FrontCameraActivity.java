/*
 * Shows a front camera preview and lets the tester mark it normal or abnormal. The camera is bound
 * on each onResume and stopped on each onPause, so it is held only while the page is in front. A
 * tap records the verdict in MainActivity.isComplete and finishes the page. onDestroy posts a
 * message to MainActivity.handler with what set by single-item or automatic mode and no obj.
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

@ContentView(R.layout.layout_frontcamera_activity)//使用xUtils注入到控件
public class FrontCameraActivity extends BaseActivity
{
    @ViewInject(R.id.CameraUtils)
    private CameraUtils cameraUtils;//使用xUtils注入到控件
    @ViewInject(R.id.Camera_Normal)
    private Button Camera_Normal;//使用xUtils注入到控件
    @ViewInject(R.id.Camera_Abnormal)
    private Button Camera_Abnormal;//使用xUtils注入到控件

    /**
     * One message per page instance; its what is filled only in onDestroy, which sends it.
     */
    Message message = new Message();//Message参数

    @Event(value = {R.id.Camera_Normal, R.id.Camera_Abnormal})//使用xUtils注入到页面
    private void AllClick(View v)
    {
        switch (v.getId())
        {
            case R.id.Camera_Normal://如果点击正常
                MainActivity.isComplete = true;//那么需要设置该布尔参数为true(是否完好为是)
                break;
            case R.id.Camera_Abnormal://如果点击异常
                MainActivity.isComplete = false;//那么需要设置该布尔参数为false(是否完好为否)
                break;
        }
        // isComplete is set before finish(), so it is in place when onDestroy posts the message;
        // leaving with back keeps whatever value it already had.
        finish();//结束本页面
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("前置摄像头");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        cameraUtils.BindActivity(this, true);//绑定该页面,true->调用前置摄像头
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
        if (MainActivity.isClickOpen)//如果是单项测试
            message.what = MainActivity.ClickGeneral;//那么就直接跳转到通用页面
        else//如果是自动测试
            message.what = MainActivity.CurrentItems;//那么跳转到对应的下一个页面
        MainActivity.handler.sendMessage(message);
    }
}
