/*
 * Tests the proximity sensor by waiting for something to come near it and then move away, then
 * records a pass in MainActivity.isComplete and closes. The listener is registered in onResume and
 * removed in onPause, so readings arrive only while the screen is in front. The Abnormal button
 * instead clears the pass flag and closes. In both cases onDestroy posts a bare message to
 * MainActivity.handler, with the code chosen by MainActivity.isClickOpen.
 */
package com.melnorel.lehuishou.test.facilitytest;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;

import com.melnorel.lehuishou.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//代码分解
//1.	实例化SensorEventListener接口，重写onSensorChanged方法，传入SensorEvent参数，
// 并在该方法中通过:event.sensor.getType()获取传感器类型，用switch枚举匹配到相应传感器。
// 接着通过SensorEvent
//的参数values[0]获取的值，判断物体是否靠近。

//2.	实例化SensorManager，调用getSystemService（SENSOR_SERVICE）得到对象；
//
//3.	在onResume()中注册传感器监听器registerListener()，在onPause（）中取消注册。
//
//4.	通过SensorManager的getDefaultSensor传入Sensor.TYPE_PROXIMITY
// 即接近传感器类型。然后进行注册。

@ContentView(R.layout.layout_proximity_activity)
public class ProximityActivity extends BaseActivity {
    @ViewInject(R.id.Abnormal)
    private Button Abnormal;

    private PowerManager.WakeLock wakeLock = null;//接近传感器


    private SensorManager sensorManager;

    private SensorEventListener sensorEventListener;//实例化接口
    private String TAG = "Cake";//定义标记
    /**
     * Set on the first near reading and never cleared, so a far reading completes the test only
     * after at least one near reading.
     */
    private boolean isTest = false;

    @Event(value = R.id.Abnormal)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.Abnormal:
                // Clears the pass flag before closing, so a failure is what
                // MainActivity.isComplete holds afterwards.
                MainActivity.isComplete = false;
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("距离传感器");

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);//实例SM

        sensorEventListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event)//重写onSensorChanged方法
            {
                // Only values[0], the distance reading, is used.
                float[] values = event.values;//获取通过注册监听器获取的values值
                switch (event.sensor.getType()) {

                    case Sensor.TYPE_PROXIMITY://接近传感器

                        // Readings under 5.0, and under the sensor's maximum range that it
                        // reports as far, count as near. Other readings count as far.
                        if (values[0] < Math.min(5.0, event.sensor.getMaximumRange()))//小于5.0时视为有物体靠近
                        {
                            isTest = true;
                        } else if (isTest) {//物体靠近后再离开，则测试完成
                            // On a sensor with maximum range 8, for example, readings of 8, then
                            // 0, then 8 do nothing at first, then mark near, then pass; the first
                            // far reading is ignored because isTest is still false.
                            MainActivity.isComplete = true;
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }

        };
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);//获取电源管理器
        // The wake lock is created only when the power service is returned; otherwise wakeLock
        // stays null.
        if (powerManager != null)
            wakeLock = powerManager.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_UI asks for a moderate event rate suited to user-interface updates.
        sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),SensorManager.SENSOR_DELAY_UI);//注册
    }




    @Override
    protected void onPause() {

        // Unregistering before super.onPause means no readings arrive, and so no pass or finish
        // happens, while the screen is not in front.
        sensorManager.unregisterListener(sensorEventListener);//取消注册
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Message msg = new Message();
        if(MainActivity.isClickOpen){
            msg.what = MainActivity.ClickGeneral;
        }else{
            msg.what = MainActivity.CurrentItems;
        }
        // Only the code is set, with no obj or data; the outcome is held in
        // MainActivity.isComplete.
        MainActivity.handler.sendMessage(msg);
    }



}
