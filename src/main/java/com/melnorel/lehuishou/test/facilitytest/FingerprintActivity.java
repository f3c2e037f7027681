/*
 * Tests the fingerprint sensor either by a live scan or by the tester's manual verdict. onCreate
 * gets the fingerprint and keyguard services and, when isFinger passes, starts a scan whose
 * outcome arrives in mAuthenticationCallback. A successful scan, like the first button, stores the
 * normal result in state, sets MainActivity.isComplete to true and finishes. The second button
 * stores the abnormal result and sets it to false. onDestroy cancels the scan and posts state as
 * obj to MainActivity.handler.
 */
package com.melnorel.lehuishou.test.facilitytest;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melnorel.lehuishou.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_fingerprint_activity)
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintActivity extends BaseActivity
{
    @ViewInject(R.id.Item_Button1)
    private LinearLayout Item_Button1;//使用xUtils注入到控件
    @ViewInject(R.id.Item_Button2)
    private LinearLayout Item_Button2;//使用xUtils注入到控件

    FingerprintManager manager;//指纹管理器
    KeyguardManager mKeyManager;//锁屏密码管理器
    /**
     * Used only to recognize the result of the device credential screen in onActivityResult.
     */
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;//设备认证请求码
    /**
     * Created once per page and passed to the authenticate call; stopListening cancels it and
     * drops the reference.
     */
    CancellationSignal mCancellationSignal = new CancellationSignal();//起到关闭的作用，可以从外部来停止Finger Print扫描操作
    /**
     * Empty until a button or a successful scan sets it, so leaving with back posts an empty
     * string.
     */
    String state = "";

    @Event(value = {R.id.Item_Button1, R.id.Item_Button2})//使用xUtils注入到页面
    private void AllClick(View v)
    {
        switch (v.getId())
        {
            case R.id.Item_Button1://敲击完好按钮
                state = getString(R.string.Fingerprint1);
                MainActivity.isComplete = true;//那么需要设置该布尔参数为true(是否完好为是)
                finish();
                break;
            case R.id.Item_Button2://敲击异常按钮
                state = getString(R.string.Fingerprint2);
                MainActivity.isComplete = false;//那么需要设置该布尔参数为false(是否完好为否)
                finish();
                break;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("指纹功能");
        manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);//从系统服务中获得指纹管理器
        mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);//从系统服务中获得锁屏密码管理器
        // On versions before Android 6.0 isFinger returns true, but startListening then does
        // nothing, so only the buttons decide the result.
        if (isFinger())//如果支持指纹识别
        {
            Toast.makeText(this, "请进行指纹识别", Toast.LENGTH_LONG).show();
            startListening(null);
        }
    }

    /**
     * Checks, in order, the permission, the sensor hardware, a secure lock screen and enrolled
     * fingerprints, returning false at the first miss and toasting the reason for every miss
     * except the permission one.
     */
    public boolean isFinger()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) //判断当前Android版本是否支持指纹识别
        {
            if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)//看是否准许使用指纹识别权限,准许了才能进行指纹识别
            {
                return false;
            }
            if (!manager.isHardwareDetected())//判断是否有指纹识别功能,就是检测是否有指纹识别模块
            {
                Toast.makeText(this, "没有指纹识别模块", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!mKeyManager.isKeyguardSecure())//判断是否启用锁屏
            {
                Toast.makeText(this, "没有开启锁屏密码", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!manager.hasEnrolledFingerprints())//判断是否已录入指纹,就是判断是否进入了设置-->安全-->指纹设置界面
            {
                Toast.makeText(this, "没有录入指纹", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)//如果SDK小于23，不需要申请权限;如果SDK大于或等于23，没有授权权限
                return;//直接返回
            // cryptoObject is null when called from onCreate, so the scan checks the finger
            // without a crypto object.
            manager.authenticate(cryptoObject, mCancellationSignal, 0, mAuthenticationCallback, null);//开始指纹扫描,结果由mAuthenticationCallback回调
        }
    }

    FingerprintManager.AuthenticationCallback mAuthenticationCallback = new FingerprintManager.AuthenticationCallback()
    {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString)//鉴权错误
        {
            //当出现错误退出后，进行用户提示并进入密码验证页面
            Toast.makeText(FingerprintActivity.this, errString, Toast.LENGTH_SHORT).show();
            showAuthenticationScreen();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString)//鉴权帮助
        {
            Toast.makeText(FingerprintActivity.this, helpString, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)//当成功时调用
        {
            Toast.makeText(FingerprintActivity.this, "指纹识别成功", Toast.LENGTH_SHORT).show();
            MainActivity.isComplete = true;//那么需要设置该布尔参数为true(是否完好为是)
            state = getString(R.string.Fingerprint1);
            finish();
        }

        // A non-matching finger only toasts; state is unchanged and the page stays open.
        @Override
        public void onAuthenticationFailed()//调用失败提示
        {
            Toast.makeText(FingerprintActivity.this, "指纹识别失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * createConfirmDeviceCredentialIntent returns null when no secure lock screen is set, and then
     * nothing is started.
     */
    private void showAuthenticationScreen()
    {
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mKeyManager != null)
        {
            intent = mKeyManager.createConfirmDeviceCredentialIntent("finger", "测试指纹识别");
        }
        if (intent != null)
        {
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)//锁屏密码验证结果
    {
        // The credential result is only toasted; it changes neither state nor
        // MainActivity.isComplete, so a button still has to be tapped.
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS)
        {
            if (resultCode == RESULT_OK)
            {
                Toast.makeText(this, "识别成功", Toast.LENGTH_SHORT).show();
            } else
            {
                Toast.makeText(this, "识别失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops the sensor scan when the page closes.
        stopListening();
        mKeyManager = null;
        manager = null;
        Message message = new Message();//Message参数
        if (MainActivity.isClickOpen)//如果是单项测试
            message.what = MainActivity.ClickGeneral;//那么就直接跳转到通用页面
        else//如果是自动测试
            message.what = MainActivity.CurrentItems;//那么跳转到对应的下一个页面
        message.obj = state;
        MainActivity.handler.sendMessage(message);
    }

    /**
     * The null check lets repeated calls pass once the signal has been cancelled and dropped.
     */
    public void stopListening()
    {
        if (mCancellationSignal != null)
        {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}
