/*
 * Home screen that first looks up views and wires listeners, then starts three independent network
 * loads: slider images, the category grid and footer statistics. It also fills a local
 * auto-scrolling badge strip. The live order list is loaded only from the slider's success
 * callback. Each request goes through HttpNetRequest with a three-branch CallBack that dismisses
 * its loading indicator and then either fills a view from a Gson-parsed response or shows a toast.
 * On Android 6.0 and later the screen also asks for location, storage and phone-state permissions.
 * A Timer keeps scrolling the live list until onDestroy cancels it.
 */
package com.melnorel.lehuishou;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.melnorel.lehuishou.adpter.AutoPollAdapter;
import com.melnorel.lehuishou.adpter.ImageAdapter;
import com.melnorel.lehuishou.adpter.MenuGridAdapter;
import com.melnorel.lehuishou.adpter.OnRecieverListAdapter;
import com.melnorel.lehuishou.adpter.TestNormalAdapter;
import com.melnorel.lehuishou.bean.HomeImg;
import com.melnorel.lehuishou.bean.HomeImgResponseBean;
import com.melnorel.lehuishou.bean.HomeReceive;
import com.melnorel.lehuishou.bean.HomeReceiveResponseBean;
import com.melnorel.lehuishou.bean.IBaseView;
import com.melnorel.lehuishou.bean.OrderStatisticsResponse;
import com.melnorel.lehuishou.bean.TopType;
import com.melnorel.lehuishou.bean.ToptypeResponseBean;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.ui.HelpCenterActivity;
import com.melnorel.lehuishou.ui.MyOrderActivity;
import com.melnorel.lehuishou.ui.OrderCenter;
import com.melnorel.lehuishou.ui.TypeActivity;
import com.melnorel.lehuishou.ui.WebViewctivity;
import com.melnorel.lehuishou.util.StringUtil;
import com.melnorel.lehuishou.util.UserUtil;
import com.melnorel.lehuishou.util.Util;
import com.melnorel.lehuishou.view.AutoPollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainActivity extends Activity implements IBaseView {

    /**
     * Top carousel; the slider request fills it with a yellow/white dot indicator, and it advances
     * every 3000 ms.
     */
    private RollPagerView mRollViewPager;
    /**
     * Second carousel, set here to a 4000 ms play delay.
     */
    private RollPagerView mRollViewPager1;
    /**
     * Horizontal strip of six icon and label badges that scrolls by itself once start() is called.
     */
    private AutoPollRecyclerView roll_recycle_pager;
    private LinearLayout ll_bar;

    /**
     * Live order list; each successful realtime-order response replaces its adapter, and the Timer
     * scrolls through its rows.
     */
    private ListView dataView;
    private ListView lv;
    /**
     * Category grid; its adapter and click handling are attached only after the category request
     * succeeds, so taps do nothing before then.
     */
    private GridView gv_img;

    /**
     * Request code passed to requestPermissions.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    private String permissionInfo;

    private ImageAdapter adapter;

    private TextView tv_test;
    private ImageView iv_icon;
    private TextView tv_noimg;

    //底部
    private TextView usercount_main;
    private TextView feedback_main;
    private TextView ordercount_main;

    private Boolean showMore = true;
    /**
     * Loading dialog shared by the slider and live-list requests. The slider callback dismisses it
     * before starting the list request, which then stores a new dialog here.
     */
    private Dialog LoadingDialog;
    /**
     * Created in initListViewData and cancelled in onDestroy; it stays null when the slider
     * request never succeeds.
     */
    private Timer autoUpdate;

    HashMap<String, String[]> map = new HashMap<String, String[]>();
    List<String> packagelist = new ArrayList<String>();
    List<String> systemApp = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before initView and initData, so the image loader is set up before any carousel or
        // grid adapter is created.
        Util.initImageLoader(MainActivity.this);
        getPersimmions();
        // Views must be found before initData, because the request callbacks write into the fields
        // that initView assigns.
        initView();
        initData();
    }

    /**
     * On API 23 and later, collects every missing permission into one list and asks for all of
     * them in a single requestPermissions call. Below API 23 nothing happens, since permissions
     * are granted at install time. The two location permissions are added whenever they are not
     * granted, so they are asked for on each launch while denied. The other two go through
     * addPermission.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            /*
             * 读写权限和电话状态权限非必要权限(建议授予)只会申请一次，用户同意或者禁止，只会弹一次
             */
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            // 读取电话状态权限
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }

            // The system dialog is skipped entirely when the list is empty.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Returns false and appends the permission when it is not granted and the system does not ask
     * for a rationale. Returns true without appending when a rationale should be shown or when the
     * permission is already granted. Example: storage already granted gives true and leaves the
     * list unchanged.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }

    /**
     * Results are only passed to the superclass; nothing here reacts to a grant or a denial.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 初始化View
     */
    private void initView() {

        // Each init step only finds views and sets listeners or timing; no data is requested here.
        initTop();

        initRollView();

        initGridView();

        initListView();

        initLinks();

        // Footer statistic views, written later by the success callback in initIntroduceDta.
        usercount_main = (TextView) findViewById(R.id.usercount_main);
        feedback_main = (TextView) findViewById(R.id.feedback_main);
        ordercount_main = (TextView) findViewById(R.id.ordercount_main);

    }

    /**
     * 添加数据
     */
    private void initData() {

        // These requests start independently and may finish in any order. The live order list is
        // not started here but after the slider images arrive.
        initRollViewData();

        initGridViewData();

        // The badge strip uses only local resources, so it shows without waiting for any request.
        initAutoPollData();

        initIntroduceDta();
    }

    /**
     * Order entry whose click target depends on whether UserUtil holds a token at the moment of
     * the tap.
     */
    private TextView orderCenter;

    /**
     * 初始化顶部
     */
    private void initTop() {
        ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
        tv_noimg = (TextView) findViewById(R.id.iv_noimg);
        tv_test = (TextView) findViewById(R.id.tv_test);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        // iv_icon must be assigned on the line above before the shake animation can start on it.
        shake();
        tv_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, com.melnorel.lehuishou.test.facilitytest.MainActivity.class));
            }
        });
        orderCenter = (TextView) findViewById(R.id.orderCenter);
        orderCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Logged in means only that the token is non-null; an empty token string still
                // counts as logged in.
                Boolean logined = !(UserUtil.getInstance().getToken() == null);

                // Without a token the generic order center opens; with one, the user's own order
                // list opens.
                if (!logined) {
                    intent = new Intent(MainActivity.this, OrderCenter.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(MainActivity.this, MyOrderActivity.class);

                    startActivity(intent);
                }

            }
        });

        // Tapping anywhere on the top bar opens the help center.
        ll_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HelpCenterActivity.class));
            }
        });
    }

    /**
     * 初始化RollViewPager
     */
    private void initRollView() {
        mRollViewPager = (RollPagerView) findViewById(R.id.roll_view_pager);
        mRollViewPager1 = (RollPagerView) findViewById(R.id.roll_view_pager1);
        roll_recycle_pager = (AutoPollRecyclerView) findViewById(R.id.roll_recycle_pager);
        //设置播放时间间隔
        mRollViewPager.setPlayDelay(3000);
        // The second carousel turns more slowly, every 4000 ms against 3000 ms for the first.
        mRollViewPager1.setPlayDelay(4000);
        //设置切换动画时长
        mRollViewPager.setAnimationDurtion(500);
        // Both carousels animate each page change over 500 ms.
        mRollViewPager1.setAnimationDurtion(500);

    }

    /**
     * 初始化RollViewPager图片数据
     */
    private void initRollViewData() {
        String url = "https://api.recycle-shop.example/getSliderImages?sig=YOUR_SIG";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The only form parameter is type, sent as the string "2".
        hashMap.put("type", String.valueOf(2));
        HttpNetRequest request = new HttpNetRequest(this, url, hashMap);
        // The dialog appears before the request starts, and each of the three callback branches
        // dismisses it first.
        showLoadingDialog("加载中", false);

        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                Gson gson = new Gson();
                // The whole JSON object is serialised back to a string and parsed into the bean;
                // its msg field carries the slide list.
                HomeImgResponseBean response = gson.fromJson(result.toString(), HomeImgResponseBean.class);

                List<HomeImg> imgList = response.getMsg();
                List<String> imgs = new ArrayList<>();
                List<String> urls = new ArrayList<String>();
                // Only slides whose action URL StringUtil.isValid accepts are kept. Image and link
                // are added together, so imgs.get(i) pairs with urls.get(i). Example: three slides
                // where the second fails the check give two entries, with indexes 0 and 1 mapping
                // to slides one and three.
                if (StringUtil.isValid(imgList)) {
                    for (int i = 0; i < imgList.size(); i++) {
                        if (StringUtil.isValid(imgList.get(i).getAction_url())) {
                            imgs.add(imgList.get(i).getImage_url());
                            urls.add(imgList.get(i).getAction_url());
                        }
                    }
                }

                // FIT_XY stretches each image to fill the page without keeping its aspect ratio.
                TestNormalAdapter adapter = new TestNormalAdapter(imgs, MainActivity.this, urls, ImageView.ScaleType.FIT_XY);
                mRollViewPager.setAdapter(adapter);
                mRollViewPager.setHintView(new ColorPointHintView(MainActivity.this, Color.YELLOW, Color.WHITE));
                // The live order list and its scroll timer start only from this success branch; on
                // error or failure they never start.
                initListViewData();
            }

            @Override
            public void onFailure(String failMsg) {
                dissLoadingDialog();
                showToast(failMsg);
            }
        });

        request.request();
    }

    /*
     * 初始化中间自动滚动栏数据
     * */
    private void initAutoPollData() {
        // The icon array and the label list both have six entries in matching order, and
        // AutoPollAdapter receives them side by side.
        int[] imgs1 = new int[]{R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3, R.drawable.icon_4, R.drawable.icon_5, R.drawable.icon_6};
        List<String> strs = new ArrayList<>();
        strs.add("隐私保护");
        strs.add("全国包邮");
        strs.add("价格保护");
        strs.add("100城上门");
        strs.add("专业质检");
        strs.add("24h打款");
        AutoPollAdapter adapter = new AutoPollAdapter(this, imgs1, strs);

        // The layout manager and adapter are set before start() begins the automatic scrolling.
        roll_recycle_pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        roll_recycle_pager.setAdapter(adapter);
        roll_recycle_pager.start();
    }

    private void shake() {
        Animation shake = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
        iv_icon.startAnimation(shake);
    }


    /*********************************
     * 获取顶部分类
     ***********************************/
    private void initGridView() {
        ArrayList<String> idList = new ArrayList<String>();
        idList.add("5");
        idList.add("52");
        idList.add("23");
        idList.add("798");
        idList.add("53");
        idList.add("54");
        gv_img = (GridView) findViewById(R.id.gv_img);
        // Fast scroll shows a draggable thumb once the grid holds enough items to scroll.
        gv_img.setFastScrollEnabled(true);

    }

    private void initGridViewData() {
        String url = "https://api.recycle-shop.example/getProductClass?sig=YOUR_SIG";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // This request sends no parameters.
        HttpNetRequest request = new HttpNetRequest(this, url, hashMap);
        // Unlike the slider and list loads, this request uses its own ProgressDialog held in a
        // final local, so dismissing it never touches LoadingDialog.
        final ProgressDialog pd = new ProgressDialog(this);
        // Not cancelable, so the user waits until one of the callbacks dismisses it.
        pd.setCancelable(false);
        pd.setMessage("加载中");
        pd.show();

        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                pd.dismiss();
                Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                pd.dismiss();
                Gson gson = new Gson();
                ToptypeResponseBean response = gson.fromJson(result.toString(), ToptypeResponseBean.class);
                // Declared final so the item click listener below can read it.
                final MenuGridAdapter menuGridAdapter = new MenuGridAdapter(MainActivity.this, response.getMsg());
                gv_img.setAdapter(menuGridAdapter);
                gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the adapter built from this response's msg list, so
                        // each tap maps to one category, passed on as class_id and uptitle.
                        TopType item = (TopType) menuGridAdapter.getItem(position);
                        String classId = item.getClass_id();
                        String brandName = item.getBrandname();
                        Intent intent = new Intent(MainActivity.this, TypeActivity.class);
                        intent.putExtra("class_id", classId);
                        intent.putExtra("uptitle", brandName);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(String failMsg) {
                pd.dismiss();
                Toast.makeText(MainActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });

        request.request();
    }

    /*************************************
     * ListView
     ********************************!*/

    private void initListView() {
        dataView = (ListView) findViewById(R.id.dataview);
    }

    private void initListViewData() {
        String url = "https://api.recycle-shop.example/getRealtimeOrder?sig=YOUR_SIG";

        HashMap<String, String> hashMap = new HashMap<String, String>();

        HttpNetRequest request = new HttpNetRequest(this, url, hashMap);
        // Reuses the LoadingDialog field; the slider callback has already dismissed its own dialog
        // before calling this method.
        showLoadingDialog("加载中", false);

        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                Gson gson = new Gson();
                HomeReceiveResponseBean response = gson.fromJson(result.toString(), HomeReceiveResponseBean.class);
                List<HomeReceive> dataList = response.getMsg();
                // Masks each user string as its first three characters, four asterisks, then
                // everything from index 7 on. Example: 12345678901 becomes 123****8901.
                for (int i = 0; i < dataList.size(); i++) {
                    String mobile = dataList.get(i).getUser();
                    String maskNumber = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
                    // The mask is written back into the same list objects before the adapter
                    // receives them.
                    dataList.get(i).setUser(maskNumber);

                }
                // A new adapter on each success replaces whatever the list showed before.
                OnRecieverListAdapter dataAdapter = new OnRecieverListAdapter(MainActivity.this, dataList);
                dataView.setAdapter(dataAdapter);
            }

            @Override
            public void onFailure(String failMsg) {
                dissLoadingDialog();
                showToast(failMsg);
            }
        });
        request.request();

        // The timer starts right after the request is sent, not when it answers. Until data
        // arrives getCount() is 0, so index resets to 0 on every tick.
        autoUpdate = new Timer();
        // The first tick fires at once (delay 0), then every 3000 ms.
        autoUpdate.schedule(new TimerTask() {
            // index lives in the TimerTask, so it persists across ticks; it is only read and
            // written inside the UI-thread runnable.
            int index = 0;

            @Override
            public void run() {
                // Timer ticks run on the timer's own thread, and list views must be touched on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Steps through the rows and wraps around. With 5 rows, index goes 1, 2,
                        // 3, 4 and then back to 0.
                        index++;
                        if (index >= dataView.getCount()) {
                            index = 0;
                        }
                        dataView.smoothScrollToPosition(index);
                    }
                });
            }
        }, 0, 3000);
    }

    /**
     * 跳转网页
     */
    private void initLinks() {
        // Every link opens inside WebViewctivity through openLink; the dealer entry and tv_store
        // open the same address.
        TextView dealer = (TextView) findViewById(R.id.homelink_dealer);
        dealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("http://shang.recycle-shop.example/login.html");
            }
        });

        TextView pc = (TextView) findViewById(R.id.homelink_pc);
        pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("http://www.recycle-shop.example/?mobile=no");
            }
        });

        TextView vip = (TextView) findViewById(R.id.homelink_vip);
        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("http://www.recycle-shop.example/m/mwholesale.php");
            }
        });


        TextView contact = (TextView) findViewById(R.id.homelink_contact);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("http://www.recycle-shop.example/m/contact_us.html");
            }
        });
        TextView Custom_ol_ = (TextView) findViewById(R.id.Custom_ol);
        Custom_ol_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&source=2");
            }
        });
        TextView tv_store = (TextView) findViewById(R.id.tv_store);
        tv_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("http://shang.recycle-shop.example/login.html");
            }
        });

        TextView comment = (TextView) findViewById(R.id.homelink_comment);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("http://www.recycle-shop.example/m/evaluation_p.php");
            }
        });

        TextView stores = (TextView) findViewById(R.id.homelink_stores);
        stores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("http://www.recycle-shop.example/m/index_next_door.php");
            }
        });

        TextView join = (TextView) findViewById(R.id.homelink_join);
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("http://www.recycle-shop.example/m/mjoin.php");
            }
        });
        TextView wrap_ygwab = (TextView) findViewById(R.id.wrap_ygwab);
        wrap_ygwab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("http://www.beian.gov.cn/portal/registerSystemInfo?recordcode=YOUR_RECORD_CODE");
            }
        });
    }

    /****************************************
     * 跳转网页
     ******************************************/
    private void openLink(String url) {
        // The page address is passed in the "url" extra; every link on this screen goes through
        // here.
        startActivity(new Intent(this, WebViewctivity.class).putExtra("url", url));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The live list's scroll timer stops with the screen.
        if (autoUpdate != null) {
            autoUpdate.cancel();
        }
    }

    @Override
    public void showLoadingDialog(final String msg, boolean cancelable) {

        // Each call inflates a new dialog view and stores the new dialog in LoadingDialog. The
        // image animation starts before the dialog is shown.
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.loading_view, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img_dialog);
        TextView tvText = (TextView) v.findViewById(R.id.tv_msg);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                this, R.anim.dialog_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        tvText.setText(msg);

        LoadingDialog = new Dialog(this, R.style.FullHeightDialog);
        // cancelable decides whether Back closes the dialog; both callers in this class pass
        // false.
        LoadingDialog.setCancelable(cancelable);// 是否可以用“返回键”取消
        LoadingDialog.show();
        LoadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
    }

    @Override
    public void dissLoadingDialog() {
        // Does nothing when no dialog exists yet or it is already hidden, so the callbacks can
        // call it without checking.
        if (LoadingDialog != null && LoadingDialog.isShowing())
            LoadingDialog.dismiss();
    }

    @Override
    public void showToast(final String msg) {
        // Skipped once the activity is finishing, so a callback that arrives after leaving the
        // screen shows nothing. runOnUiThread lets callers on any thread use it.
        if (!MainActivity.this.isFinishing()) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }


    //底部信息
    private void initIntroduceDta() {

        // The footer statistics load without a loading dialog, so the screen stays usable while
        // they arrive.
        String url = "https://api.recycle-shop.example/getOrderStatistics?sig=YOUR_SIG";

        HashMap<String, String> hashMap = new HashMap<String, String>();

        HttpNetRequest request = new HttpNetRequest(this, url, hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                OrderStatisticsResponse response = gson.fromJson(result.toString(), OrderStatisticsResponse.class);
                // A flag of "0" means success; any other flag shows the retry toast and leaves the
                // footer texts as they were.
                if (response.getFlag().equals("0")) {
                    // Each footer text is a fixed label, a line break, then the value from the
                    // response.
                    usercount_main.setText("选择我们的用户量\n" + response.getMsg().getUsercount());
                    // Feedback is shown as a percentage; a value of 98 displays as 98%.
                    feedback_main.setText("用户好评反馈率\n" + response.getMsg().getFeedback() + "%");
                    ordercount_main.setText("回收机器总数量\n" + response.getMsg().getOrdercount());
                } else {
                    showToast("数据加载失败，请重试！");
                }
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();

    }


}
