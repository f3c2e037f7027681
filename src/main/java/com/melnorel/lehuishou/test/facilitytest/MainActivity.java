/*
 * Runs a phone self-check screen. It asks a server for the model's description items, builds an
 * ordered row table from the supported hardware checks plus one generic row per server item, walks
 * the rows one at a time, and finally submits the chosen answers for a price. Each step is a
 * ProgressAsyncTask: doInBackground runs the Wi-Fi or microphone/speaker check or just passes the
 * item through, and onPostExecute either marks the row and chains the next one or opens a
 * dedicated activity. Results arrive on the static handler as messages whose what is a row index
 * (9527 instead carries a Start-button state in arg1); the handler marks the row, advances
 * CurrentItems and, while isCourse is set, starts the next task. info() must have filled
 * temporary, items and StaticItem before Start or the list adapter is used, since both read them.
 */
package com.melnorel.lehuishou.test.facilitytest;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.media.MediaRecorder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.Price;
import com.melnorel.lehuishou.bean.PriceResponse;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.test.enumeration.Items;
import com.melnorel.lehuishou.test.generics.info;
import com.melnorel.lehuishou.ui.PingGuJG;
import com.melnorel.lehuishou.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The public static fields below are reachable from other classes and outlive this activity
 * instance; onDestroy resets the run flags, and info() rebuilds temporary, items and StaticItem
 * for each new instance.
 */
@ContentView(R.layout.layout_main_activity)
public class MainActivity extends BaseActivity {
    /**
     * Set in onCreate when the sensor manager lists at least one proximity sensor; info() keeps
     * the Proximity row only while it is true.
     */
    public static boolean isPROXIMITY = false;
    /**
     * Starts true and is cleared in onCreate when the SDK is below M, when no fingerprint hardware
     * is detected, or when no fingerprint is enrolled; info() drops the Fingerprint row when it is
     * false.
     */
    public static boolean isFingerprint = true;
    /**
     * True when Camera reports more than one camera, which is taken to mean a front camera exists;
     * it gates the FrontCamera row, its chaining in the handler and its activity.
     */
    public static boolean isFrontCamera = false;
    /**
     * Row index of the automatic walk. The handler increments it after each result outside manual
     * mode, so once row n has reported it holds n + 1; that is why CallDismiss,
     * ScreenDisplayDismiss and onPostExecute mark CurrentItems - 1 and then start
     * temporary[CurrentItems].
     */
    public static int CurrentItems = 0;
    /**
     * Number of hardware rows kept in temporary. General rows start at this index, so General row
     * r reads MainActivity.items at r - StaticItem; for example, with StaticItem 7, row 9 uses
     * description 2.
     */
    public static int StaticItem = 0;
    /**
     * Outcome of the latest check, written by the background task and by the dialog buttons, and
     * read whenever a hardware row is marked 正常 or 异常.
     */
    public static boolean isComplete = false;
    /**
     * Ordered row table: the kept hardware checks first, then one General entry per server
     * description item. After info() compacts it, it holds no null slots.
     */
    public static Items[] temporary;
    /**
     * True while the automatic walk is going; every branch that chains the next step tests it,
     * which is how pausing stops the walk.
     */
    public static boolean isCourse = false;
    /**
     * True while a single tapped row is being re-run by hand; it keeps CurrentItems from advancing
     * and makes results use ClickGeneral as their row.
     */
    public static boolean isClickOpen = false;
    /**
     * Row index last tapped in the list, used as the message what and as the General description
     * index while isClickOpen is true.
     */
    public static int ClickGeneral = 0;

    @ViewInject(R.id.StartTest)
    private Button StartTest;
    @ViewInject(R.id.ResetTest)
    private Button ResetTest;
    @ViewInject(R.id.TestProgress)
    private ProgressBar TestProgress;
    @ViewInject(R.id.ListView)
    private ListView listView;
    @ViewInject(R.id.tv_info)
    private TextView tv_info;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    @ViewInject(R.id.isCourse)
    private TextView Course;
    /**
     * Rebuilt by info() and by Reset; it owns the per-row state array that the handler and the
     * dismiss methods update.
     */
    private ListAdapter listAdapter;
    /**
     * A single dialog reused by the Call and ScreenDisplay steps; each step installs its own
     * button listeners before calling show().
     */
    public APP_DIY_Dialog appDiyDialog;
    private String deviceName;
    /**
     * Maps a General item's parentId to the chosen option id, so a second answer for the same
     * parentId replaces the first. Its values form the leading part of the desc parameter in
     * pingGuPrice.
     */
    private HashMap<String, String> goodsConfigId = new HashMap<>();
    /**
     * Option ids picked on the last row, split from a comma list with "0" entries dropped;
     * pingGuPrice appends them after the goodsConfigId values.
     */
    private List<String> goodsCheckId = new ArrayList<>();
    /**
     * Description texts sent as selectItem; pingGuPrice adds the goodsOnlyDesc values to it before
     * joining everything with '|'.
     */
    private List<String> goodsCheckDesc = new ArrayList<>();
    /**
     * Maps parentId to the answer text of each General row, keyed the same way as goodsConfigId so
     * re-answering overwrites.
     */
    private HashMap<String, String> goodsOnlyDesc = new HashMap<>();
    /**
     * Icon resource per row, kept parallel to temporary: the ListAdapter constructor appends one
     * entry per row and setItemState/setItemState2 replace entries by index, so the list must be
     * empty before a new adapter is built.
     */
    private List<Integer> IMG_List = new ArrayList<>();
    /**
     * Display name per row, filled in step with IMG_List by the adapter constructor and read by
     * position in getView.
     */
    private List<String> Name_List = new ArrayList<>();
    /**
     * Server id of the matched model, taken from the description response and sent as goods_id
     * when pricing.
     */
    private String shopId;
    WifiManager wifiManager;
    /**
     * Last arg1 received in a 9527 message: 0 start, 1 pause, 2 continue, 3 reset-start. AllClick
     * branches on it to decide what a Start click does.
     */
    public static int StartTestState = 0;
    /**
     * Created in onCreate on the main thread; it receives both row results and button-state
     * messages, so every list update it makes runs on the UI thread.
     */
    public static Handler handler;
    /**
     * Description items from the server; General row r maps to index r - StaticItem, and the
     * adapter constructor reads them in order.
     */
    public static List<info.Msg.Item> items;
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public IBinder peekService(Context myContext, Intent service) {
            return super.peekService(myContext, service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action returns here, because a switch on a null String
            // throws.
            if (action == null)
                return;
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    switch (wifiState) {
                    }
                    break;
                case WifiManager.RSSI_CHANGED_ACTION:
                    break;
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
            }
        }
    };

    /**
     * Handles the three buttons. temporary[CurrentItems] is read before the switch, so every
     * button needs info() to have filled temporary and CurrentItems to be in range.
     */
    @Event(value = {R.id.ResetTest, R.id.StartTest, R.id.btn_ok})
    private void AllClick(View view) {
        Items items = temporary[CurrentItems];
        Message message;
        switch (view.getId()) {
            case R.id.ResetTest:
                Reset();
                break;
            case R.id.StartTest:
                try {
                    // The Start button's action follows StartTestState, which the handler sets
                    // from each 9527 message's arg1.
                    switch (StartTestState) {
                        // Starts the walk at the row CurrentItems points to, 0 on a fresh screen,
                        // and sends arg1 1 so the label reads Pause; Reset becomes clickable from
                        // here on.
                        case 0: //当前状态为一键检测
                            Course.setText("测试中");
                            isCourse = true;
                            progressAsyncTask = new ProgressAsyncTask();
                            progressAsyncTask.execute(items);
                            message = new Message();
                            message.what = 9527;
                            message.arg1 = 1;
                            handler.sendMessage(message);
                            ResetTest.setEnabled(true);
                            break;
                        // Pausing works through isCourse: onCancelled() is only invoked as a plain
                        // method, so a task already running still finishes, but neither
                        // onPostExecute nor the handler chains the next step while isCourse is
                        // false. arg1 2 switches the label to Continue.
                        case 1: //当前状态为暂停检测
                            if (isCourse) {
                                isCourse = false;
                                progressAsyncTask.onCancelled();
                                message = new Message();
                                message.what = 9527;
                                message.arg1 = 2;
                                handler.sendMessage(message);
                            }
                            break;
                        // Resumes at temporary[CurrentItems], the row after the last one reported.
                        // No 9527 message is sent, so StartTestState stays 2 and later clicks land
                        // here again, where isCourse being true makes them do nothing.
                        case 2: //当前状态为继续检测
                            if (!isCourse) {
                                Course.setText("测试中");
                                isCourse = true;
                                isClickOpen = false;
                                progressAsyncTask = new ProgressAsyncTask();
                                progressAsyncTask.execute(items);
                            }
                            break;
                        // Reached after the final row has reported, since the handler then sends
                        // arg1 3; it relabels the button to Pause and restarts the whole walk
                        // through Reset.
                        case 3: //当前状态为重置开始
                            Course.setText("测试中");
                            message = new Message();
                            message.what = 9527;
                            message.arg1 = 1;
                            handler.sendMessage(message);
                            Reset();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_ok:
                // Pricing is allowed only after the handler has set the bar to its maximum, which
                // happens when the final row reports during an automatic walk.
                if (TestProgress.getProgress() == temporary.length) {
                    pingGuPrice();
                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//监听WIFI状态
        intentFilter.addAction(WifiManager.EXTRA_WIFI_STATE);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);//监听RSSI变化
        registerReceiver(mReceiver, intentFilter);
        // Two kinds of message share this handler: what 9527 carries a button state in arg1, and
        // any other what is the index of the row whose result has arrived, with an optional result
        // in obj or in the "state" extra.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what != 9527) {
                    //通过current item判断当前执行到那个测试
                    String[] state;
                    Items items, NextItems;
                    Log.e("TAG", "CurrentItems=" + CurrentItems + "temporary=" + temporary.length + "isCourse=" + isCourse);
                    // Final row during an automatic walk; the test uses CurrentItems, not
                    // message.what. It stops the walk with arg1 3, fills the bar, records the
                    // row's text (empty becomes 正常) and unlocks the price button. obj must be
                    // non-null here because toString() is called on it.
                    if (CurrentItems >= temporary.length - 1 && isCourse) {
                        //如果执行到了最后一条,则将所有配置参数显示到设置界面
                        Message msg = new Message();
                        msg.what = 9527;
                        msg.arg1 = 3;
                        handler.sendMessage(msg);
                        TestProgress.setProgress(temporary.length);
                        Bundle bundle = message.getData();
                        String State = bundle.getString("state");
                        if (TextUtils.isEmpty(State)) {
                            State = "正常";
                        }
                        listAdapter.setItemState2(CurrentItems, State);
                        String ids = message.obj.toString();
                        Log.e("TAG", "ids=" + ids);
                        // ids is a comma list in which "0" and " 0" mean nothing chosen. Example:
                        // "12,0,15" adds "12" and "15" to goodsCheckId.
                        String[] split = ids.split(",");
                        for (String id : split) {
                            if (!id.equals(" 0") && !id.equals("0")) {
                                goodsCheckId.add(id);
                            }
                        }
                        Log.e("TAG", "测试完成" + goodsCheckId.size());
                        goodsCheckDesc.add(State);
                        // btn_ok gets its active colour and becomes clickable only in this branch.
                        btn_ok.setBackgroundColor(getResources().getColor(R.color.colorBackGround));
                        btn_ok.setEnabled(true);
                    } else {
                        // An AsyncTask instance runs once only, so a fresh one is made for every
                        // message; the branches that continue the walk execute it with NextItems.
                        progressAsyncTask = new ProgressAsyncTask();
                        items = temporary[message.what];
                        state = listAdapter.getState();
                        // On the last index NextItems stays the current item, so the lookup never
                        // goes past the end of the table.
                        if (message.what + 1 >= temporary.length) {
                            NextItems = temporary[message.what];
                        } else {
                            NextItems = temporary[message.what + 1];
                        }
                        switch (items) {
                        /**参数配置*/
                            case Wifi:
                                // state[0] and state[1] are fixed slots, not message.what;
                                // setItemState then writes 正常 or 异常 into the row at message.what
                                // from isComplete. TestWIFI and MICTest post their message before
                                // isComplete is assigned, and onPostExecute marks the row again
                                // with the final value.
                                if (isClickOpen || isCourse) {
                                    state[0] = "测试中";
                                    listAdapter.setItemState(message.what, isComplete);
                                }
                                break;
                            case MICorBugle:
                                if (isClickOpen || isCourse) {
                                    state[1] = "测试中";
                                    listAdapter.setItemState(message.what, isComplete);
                                }
                                break;
                            // During an automatic walk the next row is started and this row marked
                            // from isComplete; in manual mode the row is only marked.
                            case Proximity:
                                if (isCourse) {
                                    progressAsyncTask.execute(NextItems);
                                    listAdapter.setItemState(message.what, isComplete);
                                }
                                if (isClickOpen) {
                                    listAdapter.setItemState(message.what, isComplete);
                                }
                                break;
                            // No chaining happens here: CallTest shows the dialog, and CallDismiss
                            // starts the next row once a button is pressed.
                            case Call:
                                if (isCourse) {
                                    CallTest();
                                }
                                break;
                            // The row is marked even outside an automatic walk; during one, the
                            // next row starts only when a front camera was detected, and the row
                            // is then marked twice with the same value.
                            case FrontCamera:
                                if (isCourse && isFrontCamera) {
                                    listAdapter.setItemState(message.what, isComplete);
                                    progressAsyncTask.execute(NextItems);
                                }
                                listAdapter.setItemState(message.what, isComplete);
                                break;
                            case BackCamera:
                                if (isCourse) {
                                    listAdapter.setItemState(message.what, isComplete);
                                    progressAsyncTask.execute(NextItems);
                                }
                                listAdapter.setItemState(message.what, isComplete);
                                break;
                            // Three-way dialog in which only the middle choice counts as normal
                            // and both defect choices set isComplete false. ScreenDisplayDismiss
                            // marks the row and, during an automatic walk, starts the next one.
                            case ScreenDisplay:
                            /*手动*/
                                if (isClickOpen || isCourse) {
                                    try {
                                        appDiyDialog.getDIY_Dialog_Title().setText("选择屏幕显示情况");
                                        appDiyDialog.getDiy_dialog_Abnormal().setText("亮点 色差 轻微发黄");
                                        appDiyDialog.setAbnormal(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isComplete = false;
                                                ScreenDisplayDismiss();
                                            }
                                        });
                                        appDiyDialog.getDiy_dialog_Normal().setText("正常显示");
                                        appDiyDialog.setNormal(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isComplete = true;
                                                ScreenDisplayDismiss();
                                            }
                                        });
                                        appDiyDialog.getDiy_dialog_unknown().setText("色斑 漏液 错乱 严重老化");
                                        appDiyDialog.setUnknown(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isComplete = false;
                                                ScreenDisplayDismiss();
                                            }
                                        });
                                        appDiyDialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ScreenTouch:
                                if (isCourse) {
                                    listAdapter.setItemState(message.what, isComplete);
                                    progressAsyncTask.execute(NextItems);
                                }
                                if (isClickOpen) {
                                    listAdapter.setItemState(message.what, isComplete);
                                }
                                break;
                            // Outside an automatic walk the row is marked only when obj's text is
                            // non-empty; obj itself must not be null, since toString() is called
                            // on it.
                            case Fingerprint:
                                if (isCourse) {
                                    progressAsyncTask.execute(NextItems);
                                    listAdapter.setItemState(message.what, isComplete);
                                }
                                if (!message.obj.toString().equals("")) {
                                    listAdapter.setItemState(message.what, isComplete);
                                }
                                break;
                            // Text-result rows show obj's text through setItemState2, which picks
                            // its icon from items at message.what - StaticItem, so message.what
                            // must lie in the General range for that lookup to succeed.
                            case Charging:
                                if (isCourse) {
                                    listAdapter.setItemState2(message.what, message.obj.toString());
                                    progressAsyncTask.execute(NextItems);
                                }
                                if (!message.obj.toString().equals("")) {
                                    listAdapter.setItemState2(message.what, message.obj.toString());
                                }
                                break;
                            case BorderBack:
                                if (isCourse) {
                                    listAdapter.setItemState2(message.what, message.obj.toString());
                                    progressAsyncTask.execute(NextItems);
                                }
                                if (!message.obj.toString().equals("")) {
                                    listAdapter.setItemState2(message.what, message.obj.toString());
                                }
                                break;
                            case ScreenLook:
                                if (isCourse) {
                                    listAdapter.setItemState2(message.what, message.obj.toString());
                                    progressAsyncTask.execute(NextItems);
                                }
                                if (!message.obj.toString().equals("")) {
                                    listAdapter.setItemState2(message.what, message.obj.toString());
                                }
                                break;
                            case MaintenanceRecord:
                                if (isCourse) {
                                    progressAsyncTask.execute(NextItems);
                                    listAdapter.setItemState2(message.what, message.obj.toString());
                                }
                                if (!message.obj.toString().equals("")) {
                                    listAdapter.setItemState2(message.what, message.obj.toString());
                                }
                                break;
                            case IsCurving:
                                if (isCourse) {
                                    listAdapter.setItemState2(message.what, message.obj.toString());
                                    progressAsyncTask.execute(NextItems);
                                }
                                if (!message.obj.toString().equals("")) {
                                    listAdapter.setItemState2(message.what, message.obj.toString());
                                }
                                break;
                            case IsWater:
                                if (isCourse) {
                                    progressAsyncTask.execute(NextItems);
                                    listAdapter.setItemState2(message.what, message.obj.toString());
                                }
                                if (!message.obj.toString().equals("")) {
                                    listAdapter.setItemState2(message.what, message.obj.toString());
                                }
                                break;
                            case MachineColor:
                                if (isCourse) {
                                    progressAsyncTask.execute(NextItems);
                                    listAdapter.setItemState2(message.what, message.obj.toString());
                                }
                                if (!message.obj.toString().equals("")) {
                                    listAdapter.setItemState2(message.what, message.obj.toString());
                                }
                                break;
                            /**通用点击*/
                            case General:
                                Bundle bundle = message.getData();
                                Log.e("TAG", "通用点击" + bundle.getString("state"));
                                String State = bundle.getString("state");
                                //如果是手动测试 并且当前点击的item 是测试项的最后一个 那么就修改掉返回调用的数据
                                if (isClickOpen) {
                                    //点击的i索引 == 测试项的最后一个 那么就替换掉返回的数据
                                    if (ClickGeneral == temporary.length - 1) {
                                        // A manual re-run of the last row replaces its earlier
                                        // multi-select answer and ids instead of adding to them.
                                        goodsCheckDesc.clear();
                                        goodsCheckDesc.add(State);
                                        String ids = message.obj.toString();
                                        goodsCheckId.clear();
                                        String[] split = ids.split(",");
                                        for (String id : split) {
                                            if (!id.equals(" 0") && !id.equals("0")) {
                                                goodsCheckId.add(id);
                                            }
                                        }
                                        Log.e("TAG", "修改了多选项");
                                    } else {
                                        // Other General rows are keyed by parentId, so answering
                                        // the same group again overwrites. Example: parentId 7
                                        // with id 31 stores "7"→"31" in goodsConfigId and the
                                        // answer text under "7" in goodsOnlyDesc.
                                        goodsOnlyDesc.put(String.valueOf(bundle.getInt("parentId")), bundle.getString("state"));
                                        goodsConfigId.put(String.valueOf(bundle.getInt("parentId")), String.valueOf(bundle.getInt("id")));
                                        Log.e("TAG", "goodsConfigId=" + goodsConfigId.size());
                                        Log.e("TAG", "parentId=" + bundle.getInt("parentId"));
                                    }
                                } else {
                                    goodsOnlyDesc.put(String.valueOf(bundle.getInt("parentId")), bundle.getString("state"));
                                    goodsConfigId.put(String.valueOf(bundle.getInt("parentId")), String.valueOf(bundle.getInt("id")));
                                }
                                // During the walk the next row is started before this row's text
                                // is shown.
                                if (isCourse) {
                                    progressAsyncTask.execute(NextItems);
                                    listAdapter.setItemState2(message.what, bundle.getString("state"));
                                }
                                // On the last row an empty answer is shown as 正常, and the break
                                // skips the general display below.
                                if (TextUtils.isEmpty(State) && CurrentItems == temporary.length - 1) {
                                    State = "正常";
                                    listAdapter.setItemState2(message.what, State);
                                    break;
                                }
                                // getString("state") must be non-null here, as equals is called on
                                // it.
                                if (!bundle.getString("state").equals("")) {
                                    listAdapter.setItemState2(message.what, bundle.getString("state"));
                                }
                                break;
                        }
                        // Runs whenever no manual re-run is active, including results that arrive
                        // after a pause, so Continue resumes at the row after the last reported
                        // one.
                        if (!isClickOpen) {
                            CurrentItems++;
                        }
                    }
                } else {
                    // The label names the action the next click will take, and AllClick reads
                    // StartTestState to perform it.
                    StartTestState = message.arg1;
                    switch (message.arg1) {
                        case 0: //当前状态为一键检测  点击后变成暂停检测
                            StartTest.setText(R.string.StartTest);
                            break;
                        case 1: //当前状态为暂停检测   点击后 变成继续检测
                            StartTest.setText(R.string.PauseTest);
                            break;
                        case 2: //当前状态为继续检测  点击后 变成一键检测
                            StartTest.setText(R.string.ContinueTest);
                            Course.setText("已暂停");
                            break;
                        case 3: //当前状态为重置开始  点击后变成暂停检测
                            StartTest.setText(R.string.ResetStart);
                            Course.setText("已暂停");
                            break;
                    }
                }
                return false;
            }
        });
        // Runtime permission request for API 23 and up, with request code 200; the checks below
        // run without waiting for the user's answer.
        String[] perms = new String[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            perms = new String[]{Manifest.permission.CALL_PHONE,
                    Manifest.permission.USE_FINGERPRINT,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                    Manifest.permission.CAMERA,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.READ_PHONE_STATE
            };
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(perms, 200);
        }
        // Proximity support means the sensor manager lists at least one sensor of that type.
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);        //获取传感器管理服务
        List<Sensor> sensorList = null;
        if (sm != null) {
            sensorList = sm.getSensorList(Sensor.TYPE_PROXIMITY);                             //获取所有距离传感器
        }
        if (sensorList != null && sensorList.size() > 0) {
            isPROXIMITY = true;
        } else {
            isPROXIMITY = false;
        }

        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras > 1) {
            //大于1代表存在前置摄像头
            isFrontCamera = true;
        } else {
            isFrontCamera = false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0才用指纹识别功能。。。。。
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            // When the fingerprint permission is not held at this point, onCreate returns here, so
            // the Reset setup, the dialog and the info() request below do not run.
            if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            //判断是否有指纹识别的硬件
            if (!fingerprintManager.isHardwareDetected()) {
                //提示你的设备没有指纹识别功能
                isFingerprint = false;
            }
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                //提示没有录入指纹，不能使用指纹识...
                isFingerprint = false;
            }
        } else {
            isFingerprint = false;
        }
        // Reset stays disabled until the first Start click enables it.
        ResetTest.setEnabled(false);
        // Built once here; CallTest and the ScreenDisplay branch of the handler reuse it.
        appDiyDialog = new APP_DIY_Dialog(this, R.style.dialog);
        listView.setVerticalScrollBarEnabled(false);
        setTitle("本机自检");
        // Loads the rows; Start and the list both depend on what this fills in.
        info();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 重置方法  点击时候走的方法
     */
    private void Reset() {
        // Restarts an automatic walk from row 0. The icon and name lists are cleared because the
        // new adapter appends to them by position; goodsConfigId and goodsOnlyDesc are kept, and
        // new answers overwrite them by parentId.
        CurrentItems = 0;
        IMG_List.clear();
        Name_List.clear();
        // The multi-select ids and descriptions of the last row are cleared too, as its manual
        // re-run does, so a new run does not keep the previous run's ticks.
        goodsCheckId.clear();
        goodsCheckDesc.clear();
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        isCourse = true;
        isClickOpen = false;
        progressAsyncTask = new ProgressAsyncTask();
        progressAsyncTask.execute(temporary[CurrentItems]);
    }

    /**
     * Posts the row's message first (ClickGeneral in manual mode, otherwise CurrentItems), then
     * asks WifiManager to turn Wi-Fi on; the result is whether that call reports success, and
     * doInBackground stores it in isComplete.
     */
    private boolean TestWIFI() throws Exception {
        Message message = new Message();
        if (isClickOpen) {
            message.what = ClickGeneral;
        } else {
            message.what = CurrentItems;
        }
        handler.sendMessage(message);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assert wifiManager != null;
        return wifiManager.setWifiEnabled(true);
    }

    /**
     * Passes when a 1.5 s AMR recording from the microphone can be prepared, started and stopped;
     * the file, named by the current time in external storage, is deleted afterwards. The local
     * isComplete shadows the static field, so only the return value carries the result. It runs on
     * the task's worker thread, so the sleep does not block the UI.
     */
    private boolean MICTest() {
        boolean isComplete = true;
        Message message = new Message();
        if (isClickOpen) {
            message.what = ClickGeneral;
        } else {
            message.what = CurrentItems;
        }
        handler.sendMessage(message);
        MediaRecorder mMediaRecorder = null;
        File soundFile = null;
        try {
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            soundFile = new File(Environment.getExternalStorageDirectory().getCanonicalFile() + "/" + System.currentTimeMillis() + ".amr");
            mMediaRecorder.setOutputFile(soundFile.getAbsolutePath());
            // The 2000 ms limit is longer than the 1500 ms sleep, so stop() is reached before the
            // recorder would end on its own.
            mMediaRecorder.setMaxDuration(2000);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            Thread.sleep(1500);
            //停止录音
            mMediaRecorder.stop();
            mMediaRecorder.reset();     //重设录音
            mMediaRecorder.release();   //释放资源
            if (soundFile.exists()) {
                soundFile.delete();
            }
        } catch (Exception e) {
            isComplete = false;
            // A failed recording still frees the microphone and drops its partial file.
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
            }
            if (soundFile != null && soundFile.exists()) {
                soundFile.delete();
            }
        }
        return isComplete;
    }

    /**
     * Plays the default notification sound and passes when its URI exists and playing does not
     * throw; the 500 ms pause lets playback start before the result returns. Nothing measures the
     * sound, so a pass means only that playback was triggered.
     */
    private boolean BugleTest() {
        boolean isComplete = false;
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (notification != null) {
                Ringtone r = RingtoneManager.getRingtone(this, notification);
                r.play();
                Thread.sleep(500);
                isComplete = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isComplete;
    }

    /**
     * Installs normal and abnormal listeners on the shared dialog and shows it; title and button
     * texts are not set here, so the dialog shows whatever the layout or an earlier step set.
     */
    private void CallTest() {
        Log.e("TAG", "CallTest");
        appDiyDialog.setAbnormal(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isComplete = false;
                CallDismiss();
            }
        });
        appDiyDialog.setNormal(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isComplete = true;
                CallDismiss();
            }
        });
        appDiyDialog.show();
    }

    /**
     * CurrentItems - 1 is the Call row, since the handler already advanced past it. During an
     * automatic walk the next row then starts; in manual mode the row is only re-marked.
     */
    private void CallDismiss() {
        if (isCourse) {
            appDiyDialog.dismiss();
            listAdapter.setItemState(CurrentItems - 1, isComplete);
            progressAsyncTask = new ProgressAsyncTask();
            progressAsyncTask.execute(temporary[CurrentItems]);
        } else {
            /*手动*/
            if (isClickOpen) {
                listAdapter.setItemState(CurrentItems - 1, isComplete);
            }
            appDiyDialog.dismiss();
        }
    }

    /**
     * Same pattern as CallDismiss: mark CurrentItems - 1 from isComplete, close the dialog, and
     * continue only during an automatic walk.
     */
    private void ScreenDisplayDismiss() {
        if (isCourse) {
            /*自动*/
            listAdapter.setItemState(CurrentItems - 1, isComplete);
            appDiyDialog.dismiss();
            progressAsyncTask = new ProgressAsyncTask();
            progressAsyncTask.execute(temporary[CurrentItems]);
        } else {
            /*手动*/
            listAdapter.setItemState(CurrentItems - 1, isComplete);
            appDiyDialog.dismiss();
        }
    }

    /**
     * The statics outlive the activity, so the run flags are reset here; without this a new
     * instance would start with the old walk's index and mode.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        CurrentItems = 0;
        StartTestState = 0;
        isComplete = false;
        isCourse = false;
        isClickOpen = false;
    }

    /**
     * 执行初始化的操作
     */
    private void info() {
        // Asks the server for this model's description list, sending type 1 and "BRAND MODEL"; the
        // row table, header and adapter are all built in onSuccess.
        String url = "http://api.shop.example/getGoodsDescribe?sig=YOUR_SIG";
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("model", Build.BRAND + " " + Build.MODEL);
        Log.e("TAG", Build.BRAND + " " + Build.MODEL);
        HttpNetRequest httpNetRequest = new HttpNetRequest(MainActivity.this, url, map);
        httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            // Header fields: TotalMemory and SDTotalSize start empty, and SDTotalSize stays empty
            // when no item title contains 内存.
            String TotalMemory = "", info, SDTotalSize = "";

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    info msgObject = gson.fromJson(result.toString(), new TypeToken<info>() {
                    }.getType());
                    // Msg carries the model name, id and description list used below.
                    info.Msg Msg = msgObject.getMsg();
                    items = Msg.getDesc();
                    // The first eight Items values are the hardware candidates; slots for an
                    // unsupported proximity sensor, front camera or fingerprint reader stay null
                    // and are removed below. The array is sized for all eight plus every
                    // description item.
                    int TestItem = 8;
                    temporary = new Items[items.size() + TestItem];
                    for (int i = 0; i < TestItem; i++) {
                        //都使用一种测试的时候 不支持指纹和前置摄像头则不展示。
                        if (Items.values()[i].ordinal() == Items.Fingerprint.ordinal()) {
                            if (isFingerprint) {
                                temporary[i] = Items.values()[i];
                            }
                        } else if (Items.values()[i].ordinal() == Items.FrontCamera.ordinal()) {
                            if (isFrontCamera) {
                                temporary[i] = Items.values()[i];
                            }
                        } else if (Items.values()[i].ordinal() == Items.Proximity.ordinal()) {
                            if (isPROXIMITY) {
                                temporary[i] = Items.values()[i];
                            }
                        } else {
                            temporary[i] = Items.values()[i];
                        }
                    }
                    // StaticItem first holds the full length; after the nulls are dropped, 8 -
                    // (full - kept) is the number of hardware rows left. Example: 3 server items
                    // and no front camera give full 11, kept 10, StaticItem 7.
                    StaticItem = temporary.length;
                    for (int i = 0; i < items.size(); i++) {
                        temporary[TestItem + i] = Items.General;
                    }
                    // Compacts the table so row indices line up with the adapter's icon and name
                    // lists.
                    List<Items> item = new ArrayList<>();
                    for (int i = 0; i < temporary.length; i++) {
                        if (temporary[i] != null) {
                            item.add(temporary[i]);
                        }
                    }
                    Object[] objects = item.toArray();
                    StaticItem = TestItem - (StaticItem - objects.length);
                    temporary = new Items[objects.length];
                    for (int i = 0; i < objects.length; i++) {
                        temporary[i] = (Items) objects[i];
                    }
                    // Picks a storage tier from the first item whose title contains "内存". Each
                    // detail text such as "64G" or "512 MB" is reduced to an integer, and the
                    // rounded SD size selects the lowest tier it does not exceed. Example: tiers
                    // 32, 64, 128 with a size of 50 or 64 give "64GB"; a size at or below 32 gives
                    // "32GB"; a size of 200
                    // reaches the last tier and gives "未知". Non-numeric text throws and ends in
                    // the toast below.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getTitle().contains("内存")) {
                            List<info.Msg.Item.ItemData> detail = items.get(i).getDetail();
                            for (int j = 0; j < detail.size(); j++) {
                                int this_SDTotalSize = Integer.valueOf(detail.get(j).getText().replace("G", "").replace(" MB", ""));
                                if (j + 1 >= detail.size()) {
                                    SDTotalSize = "未知";
                                    break;
                                } else {
                                    int next_SDTotalSize = Integer.valueOf(detail.get(j + 1).getText().replace("G", "").replace(" MB", ""));
                                    float Sys_SDTotalSize = Math.round(Float.valueOf(SystemUtil.getSDTotalSize(MainActivity.this).replace(" GB", "").replace(" MB", "")));
                                    if (j == 0 && Sys_SDTotalSize <= this_SDTotalSize) {
                                        SDTotalSize = this_SDTotalSize + "GB";
                                        break;
                                    } else if (Sys_SDTotalSize > this_SDTotalSize && Sys_SDTotalSize <= next_SDTotalSize) {
                                        SDTotalSize = next_SDTotalSize + "GB";
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                    // The bar counts rows; incrementing by minus the current progress brings it
                    // back to 0.
                    TestProgress.setMax(temporary.length);
                    TestProgress.incrementProgressBy(-TestProgress.getProgress());
                    //这个地方展示当前机型的内存
                    TotalMemory = Math.round(SystemUtil.FormetFileSize(SystemUtil.getTotalMemorySize(MainActivity.this), 4)) + "GB";
                    info = Msg.getName() + " 内存:" + TotalMemory + " 容量:" + SDTotalSize;
                    deviceName = Msg.getName();
                    // Kept for pingGuPrice, which sends it as goods_id.
                    shopId = String.valueOf(Msg.getId());
                    tv_info.setText(info);
                    // Start is enabled only once temporary exists, which AllClick reads before
                    // anything else.
                    StartTest.setEnabled(true);
                    //这个地方展示配置项
                    listAdapter = new ListAdapter();
                    listView.setAdapter(listAdapter);
                    listAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "请联系客服...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onFailure(String failMsg) {
            }

            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }
        });
        httpNetRequest.request();
    }

    /**
     * Shared current task. Every path creates a new instance before execute, since an AsyncTask
     * runs once.
     */
    @SuppressLint("StaticFieldLeak")
    private static ProgressAsyncTask progressAsyncTask;

    /**
     * One step of the walk: doInBackground runs the checks that need no screen, and onPostExecute,
     * on the main thread, either chains the next step or opens the activity for this one. Being an
     * inner class, each task refers to the activity.
     */
    @SuppressLint("StaticFieldLeak")
    private class ProgressAsyncTask extends AsyncTask<Items, Integer, Items> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Items items) {
            super.onPostExecute(items);
            Intent intent = new Intent();
            // A fresh task is made first so the branches below can execute it for the next row.
            progressAsyncTask = new ProgressAsyncTask();
            switch (items) {
        /*参数测试*/
                case Wifi:
                    // Wi-Fi during an automatic walk: success marks the row and starts
                    // temporary[CurrentItems]; failure stops the walk by clearing isCourse. The
                    // row is marked in either case.
                    if (isCourse) {
                        if (isComplete) {
                            listAdapter.setItemState(CurrentItems - 1, isComplete);
                            progressAsyncTask.execute(temporary[CurrentItems]);
                        } else {
                            isCourse = false;
                        }
                    }
                    listAdapter.setItemState(CurrentItems - 1, isComplete);
                    break;
                case MICorBugle:
                    if (isCourse) {
                        if (isComplete) {
                            progressAsyncTask.execute(temporary[CurrentItems]);
                        } else {
                            isCourse = false;
                        }
                    }
                    listAdapter.setItemState(CurrentItems - 1, isComplete);
                    break;
        /*手动配置*/
                case Proximity://动作测试
                    // Without a proximity sensor there is no break, so control falls through to
                    // the Call case and opens CallActivity.
                    if (isPROXIMITY) {
                        intent.setClass(MainActivity.this, ProximityActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    }
                case Call://通话测试：默认支持 不需要判断
                    intent.setClass(MainActivity.this, CallActivity.class);
                    MainActivity.this.startActivity(intent);
                    break;
                case FrontCamera:
                    if (isFrontCamera) {
                        intent.setClass(MainActivity.this, FrontCameraActivity.class);
                        MainActivity.this.startActivity(intent);
                    }
                    break;
                case BackCamera:
                    intent.setClass(MainActivity.this, BackCameraActivity.class);
                    MainActivity.this.startActivity(intent);
                    break;
        /*手动*/
                case ScreenDisplay:
                    intent.setClass(MainActivity.this, ScreenDisplayActivity.class);
                    MainActivity.this.startActivity(intent);
                    break;
                case ScreenTouch:
                    intent.setClass(MainActivity.this, ScreenTouchActivity.class);
                    MainActivity.this.startActivity(intent);
                    break;
                case Fingerprint:
                    if (isFingerprint) {
                        intent.setClass(MainActivity.this, FingerprintActivity.class);
                        MainActivity.this.startActivity(intent);
                    }
                    break;
                case Charging:
                    intent.setClass(MainActivity.this, ChargingActivity.class);
                    MainActivity.this.startActivity(intent);
                    break;
        /*描述*/
                case BorderBack:
                    intent.setClass(MainActivity.this, BorderBackActivity.class);
                    MainActivity.this.startActivity(intent);
                    break;
                case ScreenLook:
                    intent.setClass(MainActivity.this, ScreenLookActivity.class);
                    MainActivity.this.startActivity(intent);
                    break;
                case MaintenanceRecord:
                    intent.setClass(MainActivity.this, MaintenanceRecordActivity.class);
                    MainActivity.this.startActivity(intent);
                    break;
                case IsCurving:
                    intent.setClass(MainActivity.this, IsCurvingActivity.class);
                    MainActivity.this.startActivity(intent);
                    break;
                case IsWater:
                    intent.setClass(MainActivity.this, IsWaterActivity.class);
                    MainActivity.this.startActivity(intent);
                    break;
                case MachineColor:
                    intent.setClass(MainActivity.this, MachineColorActivity.class);
                    MainActivity.this.startActivity(intent);
                    break;
                // Manual re-run: the description index ClickGeneral - StaticItem is passed only
                // when both indices are in the General range; GeneralActivity opens either way.
                case General:
                    if (isClickOpen) {
                        if (CurrentItems >= StaticItem && ClickGeneral >= StaticItem) {
                            intent.putExtra("items", ClickGeneral - StaticItem);
                        }
                        Log.e("TAG", "CurrentItems=" + CurrentItems + "StaticItem=" + StaticItem + "ClickGeneral=" + ClickGeneral);
                        intent.setClass(MainActivity.this, GeneralActivity.class);
                        MainActivity.this.startActivity(intent);
                    } else if (MainActivity.items.get(CurrentItems - StaticItem).getTitle().contains("显示屏效果")) {
                        //如果点击的是显示屏效果 那么要跳到专门的选择页面。
                        intent.setClass(MainActivity.this, ScreenDisplayActivity.class);
                        MainActivity.this.startActivity(intent);
                    } else {
                        //如果选择的是描述选取就跳转到描述选取页面
                        if (MainActivity.items.get(CurrentItems - StaticItem).getType() == 2) {
                            // Automatic walk: the row's description is items[CurrentItems -
                            // StaticItem], so with StaticItem 7 and CurrentItems 9 description 2
                            // is opened. A title containing 显示屏效果 goes to ScreenDisplayActivity
                            // instead, and both type branches start GeneralActivity the same way.
                            intent.putExtra("items", CurrentItems - StaticItem);
                            intent.setClass(MainActivity.this, GeneralActivity.class);
                            MainActivity.this.startActivity(intent);
                        } else {
                            intent.putExtra("items", CurrentItems - StaticItem);
                            intent.setClass(MainActivity.this, GeneralActivity.class);
                            MainActivity.this.startActivity(intent);
                        }
                    }
                    break;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The value is the row index published in doInBackground, so the bar shows how many
            // rows came before the current one.
            TestProgress.setProgress(values[0]);
        }

        @Override
        protected void onCancelled(Items items) {
            super.onCancelled(items);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Items doInBackground(Items... params) {
            try {
                // Progress is published only during the walk, never for a manual re-run.
                if (!isClickOpen) {
                    publishProgress(CurrentItems);
                }
                // Only Wi-Fi and microphone/speaker do work here; every other item is returned as
                // is so onPostExecute can open its screen. null is returned only when a check
                // throws.
                switch (params[0]) {
                    case Wifi:
                        isComplete = TestWIFI();
                        return Items.Wifi;
                    case MICorBugle:
                        // The combined row passes only if both recording and playback succeed.
                        if (MICTest()) {
                            if (BugleTest()) {
                                isComplete = true;
                                return Items.MICorBugle;
                            } else {
                                isComplete = false;
                            }
                        } else {
                            isComplete = false;
                        }
                        return Items.MICorBugle;
                    case Proximity:
                        return Items.Proximity;
                    case Call:
                        return Items.Call;
                    case FrontCamera:
                        return Items.FrontCamera;
                    case BackCamera:
                        return Items.BackCamera;
                    case ScreenDisplay:
                        return Items.ScreenDisplay;
                    case ScreenTouch:
                        return Items.ScreenTouch;
                    case Fingerprint:
                        return Items.Fingerprint;
                    case Charging:
                        return Items.Charging;
                    case BorderBack:
                        return Items.BorderBack;
                    case ScreenLook:
                        return Items.ScreenLook;
                    case MaintenanceRecord:
                        return Items.MaintenanceRecord;
                    case IsCurving:
                        return Items.IsCurving;
                    case IsWater:
                        return Items.IsWater;
                    case MachineColor:
                        return Items.MachineColor;
                    case General:
                        return Items.General;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 自定义的dialog
     */
    private class APP_DIY_Dialog extends Dialog {
        Button diy_dialog_Normal, diy_dialog_Abnormal, diy_dialog_unknown;
        TextView DIY_Dialog_Title;

        /**
         * Not cancelable, so the user must pick a button. The window size crosses the screen axes:
         * height = 0.8 × screen width and width = 0.5 × screen height, so a 1080×1920 screen gives
         * a dialog 864 px high and 960 px wide.
         */
        APP_DIY_Dialog(Context context, int themeResId) {
            super(context, themeResId);
            View dialogView = LayoutInflater.from(getContext()).
                    inflate(R.layout.layout_diy_dialog, null);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(dialogView);
            setCancelable(false);
            DIY_Dialog_Title = findViewById(R.id.DIY_Dialog_Title);
            diy_dialog_Normal = findViewById(R.id.diy_dialog_Normal);
            diy_dialog_Abnormal = findViewById(R.id.diy_dialog_Abnormal);
            diy_dialog_unknown = findViewById(R.id.diy_dialog_unknown);
            Window dialogWindow = getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float width = dm.widthPixels;
            float height = dm.heightPixels;
            WindowManager.LayoutParams p = null;
            if (dialogWindow != null) {
                p = dialogWindow.getAttributes();
            }
            if (p != null) {
                p.height = (int) (width * 0.8);
            }
            if (p != null) {
                p.width = (int) (height * 0.5);
            }
            if (dialogWindow != null) {
                dialogWindow.setAttributes(p);
            }
        }

        /**
         * These accessors let a step retitle the dialog and relabel its buttons before show().
         */
        TextView getDIY_Dialog_Title() {
            return DIY_Dialog_Title;
        }

        Button getDiy_dialog_Normal() {
            return diy_dialog_Normal;
        }


        Button getDiy_dialog_Abnormal() {
            return diy_dialog_Abnormal;
        }


        Button getDiy_dialog_unknown() {
            return diy_dialog_unknown;
        }

        void setNormal(View.OnClickListener listener_normal) {
            diy_dialog_Normal.setOnClickListener(listener_normal);
        }

        void setAbnormal(View.OnClickListener listener_abnormal) {
            diy_dialog_Abnormal.setOnClickListener(listener_abnormal);
        }

        /**
         * Also makes the third button visible; nothing in this class hides it again, so it stays
         * shown for later uses.
         */
        void setUnknown(View.OnClickListener listener_Unknown) {
            diy_dialog_unknown.setVisibility(View.VISIBLE);
            diy_dialog_unknown.setOnClickListener(listener_Unknown);
        }

    }

    /**
     * Per-row view state for the list. state[] is sized from temporary when the adapter is built,
     * so a new adapter is needed whenever temporary changes.
     */
    private class ListAdapter extends BaseAdapter {
        public String[] getState() {
            return state;
        }

        /**
         * Row result text: "" for a row not yet reached, 不支持, 正常, 异常, or a General answer text.
         */
        String[] state = new String[temporary.length];

        /**
         * Appends one icon and one name per row to the activity's lists, so they must start empty.
         * General rows take titles from MainActivity.items in order through GeneralNum, which
         * equals r - StaticItem because General rows sit together at the end.
         */
        ListAdapter() {
            int GeneralNum = 0;
            for (int i = 0; i < temporary.length; i++) {
                Items items = temporary[i];
                if (items != null) {
                    switch (items) {
                        case Wifi:
                            IMG_List.add(R.drawable.icon_wifi_normal);
                            Name_List.add(items.getName());
                            state[i] = "";
                            break;
                        case MICorBugle:
                            IMG_List.add(R.drawable.icon_microphones_normal);
                            Name_List.add(items.getName());
                            state[i] = "";
                            break;
                        case Proximity:
                            IMG_List.add(R.drawable.icon_sensor_normal);
                            Name_List.add(items.getName());
                            if (isPROXIMITY) {
                                state[i] = "";
                            } else {
                                state[i] = "不支持";
                            }
                            break;
                        case Call:
                            IMG_List.add(R.drawable.icon_call_normal);
                            Name_List.add(items.getName());
                            state[i] = "";
                            break;
                        case FrontCamera:
                            IMG_List.add(R.drawable.icon_camera_normal);
                            Name_List.add(items.getName());
                            if (isFrontCamera) {
                                state[i] = "";
                            } else {
                                state[i] = "不支持";
                            }
                            break;
                        case BackCamera:
                            IMG_List.add(R.drawable.icon_camera_normal);
                            Name_List.add(items.getName());
                            state[i] = "";
                            break;
                        case ScreenDisplay:
                            IMG_List.add(R.drawable.icon_screen_normal);
                            Name_List.add(items.getName());
                            state[i] = "";
                            break;
                        case ScreenTouch:
                            IMG_List.add(R.drawable.icon_touch_screen_normal);
                            Name_List.add(items.getName());
                            state[i] = "";
                            break;
                        case Fingerprint:
                            IMG_List.add(R.drawable.icon_fingerprint_normal);
                            Name_List.add(items.getName());
                            if (isFingerprint) {
                                state[i] = "";
                            } else {
                                state[i] = "不支持";
                            }
                            break;
                        case Charging:
                            IMG_List.add(R.drawable.icon_charging_normal);
                            Name_List.add(items.getName());
                            state[i] = "";
                            break;
                        case BorderBack:
                            IMG_List.add(R.drawable.icon_border_normal);
                            Name_List.add(items.getName());
                            state[i] = "";
                            break;
                        case ScreenLook:
                            IMG_List.add(R.drawable.icon_model_number_normal);
                            Name_List.add(items.getName());
                            state[i] = "";
                            break;
                        case MaintenanceRecord:
                            IMG_List.add(R.drawable.icon_maintenance_normal);
                            Name_List.add(items.getName());
                            state[i] = "";
                            break;
                        case IsCurving:
                            IMG_List.add(R.drawable.icon_curving_normal);
                            Name_List.add(items.getName());
                            state[i] = "";
                            break;
                        case IsWater:
                            IMG_List.add(R.drawable.icon_wet_normal);
                            Name_List.add(items.getName());
                            state[i] = "";
                            break;
                        case MachineColor:
                            IMG_List.add(R.drawable.icon_color_normal);
                            Name_List.add(items.getName());
                            state[i] = "";
                            break;
                        case General:
                            // Titles are matched exactly; any other title falls to the maintenance
                            // icon.
                            String Title = MainActivity.items.get(GeneralNum).getTitle();
                            switch (Title) {
                                case "内存":
                                    IMG_List.add(R.drawable.icon_maintenance_normal);
                                    break;
                                case "使用情况":
                                    IMG_List.add(R.drawable.icon_maintenance_normal);
                                    break;
                                case "外壳边框":
                                    IMG_List.add(R.drawable.icon_border_normal);
                                    break;
                                case "维修情况":
                                    IMG_List.add(R.drawable.icon_maintenance_normal);
                                    break;
                                case "屏幕外观（请撕下保护膜后对着强光检测）":
                                    IMG_List.add(R.drawable.icon_model_number_normal);
                                    break;
                                case "显示屏效果（屏幕调成纯色背景后检测）":
                                    IMG_List.add(R.drawable.icon_screen_normal);
                                    break;
                                default:
                                    IMG_List.add(R.drawable.icon_maintenance_normal);
                                    break;
                            }
                            Name_List.add(Title);
                            state[i] = "";
                            GeneralNum++;
                            break;
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return temporary.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return temporary.length;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Row views are recycled through the xUtils-injected ViewHolder kept in the view's
            // tag.
            final ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(MainActivity.this, R.layout.item_listview, null);
                x.view().inject(viewHolder, view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Icons are taken by position from IMG_List, which setItemState and setItemState2
            // replace to show results.
            viewHolder.List_IMG.setImageDrawable(getResources().getDrawable(IMG_List.get(i)));
            // Long server titles are shortened to their key words for display only; Name_List
            // keeps the full text.
            if (Name_List.get(i).contains("屏幕外观")) {
                viewHolder.List_text.setText("屏幕外观");
            } else if (Name_List.get(i).contains("显示屏效果")) {
                viewHolder.List_text.setText("显示屏效果");
            } else {
                viewHolder.List_text.setText(Name_List.get(i));
            }
            final String State = state[i];
            viewHolder.List_state.setText(State);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //只有当这个测试项点击后的测试结果不为空时 才会走测试
                    if (!state[i].equals("")) {
                        // A row whose state is still empty ignores taps; any other row is re-run
                        // alone in manual mode, which also stops the automatic walk.
                        isCourse = false;
                        isClickOpen = true;
                        ClickGeneral = i;
                        Items items = temporary[i];
                        Log.e("TAG", "i=" + i + "temporary=" + temporary.length + "name=" + items.getName());
                        progressAsyncTask = new ProgressAsyncTask();
                        progressAsyncTask.execute(items);
                        // Only the two rows checked in the background show an in-progress label;
                        // the others open their own screen.
                        if (items.getName().equals("无线") || items.getName().equals("麦克风和喇叭")) {
                            state[i] = "测试中...";
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            // Colour by state: unreached rows are grey unless the walk index is on the last row,
            // 异常 is red, and everything else is black.
            switch (state[i]) {
                case "":
                    if (CurrentItems == temporary.length - 1) {
                        viewHolder.List_text.setTextColor(getResources().getColor(R.color.black));
                        viewHolder.List_state.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        viewHolder.List_text.setTextColor(getResources().getColor(R.color.defaultText));
                        viewHolder.List_state.setTextColor(getResources().getColor(R.color.defaultText));
                    }
                    break;
                case "不支持":
                    viewHolder.List_text.setTextColor(getResources().getColor(R.color.defaultText));
                    viewHolder.List_state.setTextColor(getResources().getColor(R.color.defaultText));
                    break;
                case "正常":
                    viewHolder.List_text.setTextColor(getResources().getColor(R.color.black));
                    viewHolder.List_state.setTextColor(getResources().getColor(R.color.black));
                    break;
                case "异常":
                    viewHolder.List_text.setTextColor(getResources().getColor(R.color.red));
                    viewHolder.List_state.setTextColor(getResources().getColor(R.color.red));
                    break;
                default:
                    viewHolder.List_text.setTextColor(getResources().getColor(R.color.black));
                    viewHolder.List_state.setTextColor(getResources().getColor(R.color.black));
                    break;
            }
            return view;
        }

        private class ViewHolder {
            @ViewInject(R.id.List_IMG)
            ImageView List_IMG;
            @ViewInject(R.id.List_text)
            TextView List_text;
            @ViewInject(R.id.List_state)
            TextView List_state;
        }

        /**
         * Sets 正常 or 异常 and swaps the icon to its selected or error variant; General has no case,
         * so its icon is left unchanged. The parameter is a row index and shadows the static
         * field.
         */
        void setItemState(int CurrentItems, boolean isNormal) {
            if (isNormal) {
                state[CurrentItems] = "正常";
            } else state[CurrentItems] = "异常";
            Items items = temporary[CurrentItems];
            switch (items) {
                case Wifi:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_wifi_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_wifi_error);
                    break;
                case MICorBugle:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_microphones_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_microphones_error);
                    break;
                case Proximity:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_sensor_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_sensor_error);
                    break;
                case Call:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_call_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_call_error);
                    break;
                case FrontCamera:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_camera_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_camera_error);
                    break;
                case BackCamera:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_camera_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_camera_error);
                    break;
                case ScreenDisplay:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_screen_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_screen_error);
                    break;
                case ScreenTouch:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_touch_screen_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_touch_screen_error);
                    break;
                case Fingerprint:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_fingerprint_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_fingerprint_error);
                    break;
                case Charging:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_charging_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_charging_error);
                    break;
                case BorderBack:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_border_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_border_error);
                    break;
                case ScreenLook:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_model_number_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_model_number_error);
                    break;
                case MaintenanceRecord:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_maintenance_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_maintenance_error);
                    break;
                case IsCurving:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_curving_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_curving_error);
                    break;
                case IsWater:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_wet_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_wet_error);
                    break;
                case MachineColor:
                    if (isNormal) {
                        IMG_List.set(CurrentItems, R.drawable.icon_color_selected);
                    } else
                        IMG_List.set(CurrentItems, R.drawable.icon_color_error);
                    break;
            }
            notifyDataSetChanged();
        }

        /**
         * 一下方法仅仅针对于  通用选项使用
         *
         * @param CurrentItems 当前的item
         * @param state        测试后的结果
         */
        void setItemState2(int CurrentItems, String state) {
            // The icon is always the selected variant, whatever the text; the title comes from
            // items at row - StaticItem, so the row must be a General row.
            switch (items.get(CurrentItems - StaticItem).getTitle()) {
                case "内存":
                    IMG_List.set(CurrentItems, R.drawable.icon_maintenance_selected);
                    break;
                case "使用情况":
                    IMG_List.set(CurrentItems, R.drawable.icon_maintenance_selected);
                    break;
                case "外壳边框":
                    IMG_List.set(CurrentItems, R.drawable.icon_border_selected);
                    break;
                case "维修情况":
                    IMG_List.set(CurrentItems, R.drawable.icon_maintenance_selected);
                    break;
                case "屏幕外观（请撕下保护膜后对着强光检测）":
                    IMG_List.set(CurrentItems, R.drawable.icon_model_number_selected);
                    break;
                case "显示屏效果（屏幕调成纯色背景后检测）":
                    IMG_List.set(CurrentItems, R.drawable.icon_screen_selected);
                    break;
                default:
                    IMG_List.set(CurrentItems, R.drawable.icon_maintenance_selected);
                    break;
            }
            // this.state is needed because the parameter shadows the array.
            this.state[CurrentItems] = state;
            notifyDataSetChanged();
            //获取当前面前显示的位置部分的item
            int vis = listView.getFirstVisiblePosition();
            //获取最后一个显示的item
            int last = listView.getLastVisiblePosition();
            // The list moves to the row only when it is already on screen.
            if (CurrentItems >= vis && CurrentItems <= last) {
                listView.setSelection(CurrentItems);
            }
            // returnArray refers to this same array, not a copy.
            returnArray = this.state;
        }

    }

    /**
     * Prices the device: goods_id is shopId, conf is empty and desc lists option ids. Example:
     * goodsConfigId {"7":"31","9":"40"} and goodsCheckId ["12","15"] give "31,40,12,15", with the
     * first part in HashMap iteration order.
     */
    private void pingGuPrice() {
        String url = "https://api.shop.example/getGoodsPrice?sig=YOUR_SIG";
        HashMap<String, String> map = new HashMap<>();
        map.put("goods_id", shopId);
        List<String> keyItems = new ArrayList<>();
        for (String name : goodsConfigId.keySet()) {
            keyItems.add(goodsConfigId.get(name));
        }
        map.put("conf", "");
        keyItems.addAll(goodsCheckId);
        map.put("desc", listToString(keyItems, ','));
        HttpNetRequest httpNetRequest = new HttpNetRequest(this, url, map);
        httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                PriceResponse response = gson.fromJson(result.toString(), PriceResponse.class);
                Price msg = response.getMsg();
                // Flag 0 opens the result screen and closes this one; flags 1, 2 and 3 show a
                // toast, and any other flag does nothing.
                if (response.getFlag().equals("0")) {
                    Intent intent = new Intent(MainActivity.this, PingGuJG.class);
                    intent.putExtra("goodsname", deviceName);//机型名称
                    intent.putExtra("goodsimg", "");//机型图片
                    intent.putExtra("goods_id", msg.getGoods_id());//商品id
                    intent.putExtra("price", msg.getPrice());//从后台获取的初始价格
                    intent.putExtra("order_id", msg.getOrderid());//后台的订单号
                    intent.putExtra("forecastDecline", msg.getFall());//预测后台下降的钱数
                    intent.putExtra("totalRecycle", msg.getCount());//累计回收了多少台手机
                    // selectItem joins the last row's texts with every General answer text,
                    // separated by '|'.
                    for (String name : goodsOnlyDesc.keySet()) {
                        goodsCheckDesc.add(goodsOnlyDesc.get(name));
                    }
                    intent.putExtra("selectItem", listToString(goodsCheckDesc, '|'));//选择的描述
                    MainActivity.this.startActivity(intent);
                    // finish ends this screen, and onDestroy then clears the run flags.
                    MainActivity.this.finish();
                } else if (response.getFlag().equals("1")) {
                    Toast.makeText(MainActivity.this, "暂无价格，联系在线客服报价", Toast.LENGTH_SHORT).show();
                } else if (response.getFlag().equals("2")) {
                    Toast.makeText(MainActivity.this, "所选配置有误", Toast.LENGTH_SHORT).show();
                } else if (response.getFlag().equals("3")) {
                    Toast.makeText(MainActivity.this, "描述选择不完整", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onFailure(String failMsg) {
            }
        });

        httpNetRequest.request();
    }

    /**
     * Joins the elements with the separator and no trailing one; an empty list gives "". Example:
     * [a, b, c] with ',' gives "a,b,c".
     */
    public String listToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(list.get(i));
            } else {
                sb.append(list.get(i));
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * Set by setItemState2 to the adapter's state array.
     */
    String[] returnArray;
}
