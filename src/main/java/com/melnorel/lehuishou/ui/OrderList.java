/*
 * Hosts a four-page ViewPager of order views with four tab labels and a sliding cursor image under
 * them. onCreate runs initView (back button, tab clicks, initial label colours), then
 * initImageView (cursor start offset from screen and bitmap widths), then initPager (four inflated
 * pages and the page listener). A tab tap only sets the pager's current item;
 * MyOnPageChangeListener then animates the cursor from the previous slot to the new one and
 * recolours the labels. The listener's field initializers read offset and bmpWidth, so
 * initImageView must run before initPager builds it.
 */
package com.melnorel.lehuishou.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnorel.lehuishou.R;

import java.util.ArrayList;
import java.util.List;

public class OrderList extends FragmentActivity {
    private Button back;
    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_three;
    private TextView tv_four;

    private ViewPager vpager_four;
    private List<View> listViews;
    private ImageView img_cursor;
    /**
     * Width in pixels of the cursor bitmap, read in initImageView.
     */
    private int bmpWidth;// 横线图片宽度
    /**
     * Left margin that centres the cursor within one quarter of the screen width.
     */
    private int offset = 0;// 图片移动的偏移量

    /**
     * Page that was selected last; onPageSelected uses it as the animation start before
     * overwriting it.
     */
    private int currIndex = 0;// 当前页卡编号
    private int one = 0;
    private int two = 0;
    /**
     * Chooses which label initView highlights; it stays at its initial 0 in this class, so the
     * first label starts orange.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
        initImageView();
        initPager();
    }
    private void initView(){
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP removes any activities above an existing MyOrderActivity in the task,
                // and finish() drops this screen as well.
                Intent intent = new Intent(OrderList.this,MyOrderActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_three = findViewById(R.id.tv_three);
        tv_four = findViewById(R.id.tv_four);

        // Each listener carries the page number 0 to 3 that matches the page order in initPager.
        tv_one.setOnClickListener(new MyOnClickListener(0));
        tv_two.setOnClickListener(new MyOnClickListener(1));
        tv_three.setOnClickListener(new MyOnClickListener(2));
        tv_four.setOnClickListener(new MyOnClickListener(3));
        if (index == 0) {
            // Orange #ff6e2b marks the selected label and grey #666666 the other three, the same
            // scheme onPageSelected applies.
            tv_one.setTextColor(Color.parseColor("#ff6e2b"));
            tv_two.setTextColor(Color.parseColor("#666666"));
            tv_three.setTextColor(Color.parseColor("#666666"));
            tv_four.setTextColor(Color.parseColor("#666666"));
        } else if (index == 1) {
            tv_one.setTextColor(Color.parseColor("#666666"));
            tv_two.setTextColor(Color.parseColor("#ff6e2b"));
            tv_three.setTextColor(Color.parseColor("#666666"));
            tv_four.setTextColor(Color.parseColor("#666666"));
        } else if (index == 2) {
            tv_one.setTextColor(Color.parseColor("#666666"));
            tv_two.setTextColor(Color.parseColor("#666666"));
            tv_three.setTextColor(Color.parseColor("#ff6e2b"));
            tv_four.setTextColor(Color.parseColor("#666666"));
        } else {
            tv_one.setTextColor(Color.parseColor("#666666"));
            tv_two.setTextColor(Color.parseColor("#666666"));
            tv_three.setTextColor(Color.parseColor("#666666"));
            tv_four.setTextColor(Color.parseColor("#ff6e2b"));
        }
    }
    private void initImageView(){
        img_cursor = (ImageView) findViewById(R.id.img_cursor);
        // The drawable is decoded only to read its width.
        bmpWidth = BitmapFactory
                .decodeResource(getResources(), R.drawable.hengxian).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Example: screenW 1080 and bmpWidth 100 give (270 - 100) / 2 = 85, centring the cursor
        // under the first label.
        offset = (screenW / 4 - bmpWidth) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // The matrix translation places the cursor at offset, its resting position for page 0.
        img_cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void initPager(){

        vpager_four = (ViewPager) findViewById(R.id.vpager_four);
        listViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        // Add order defines page indices 0 to 3, which the tab listeners and onPageSelected rely
        // on.
        listViews.add(mInflater.inflate(R.layout.view_one, null));
        listViews.add(mInflater.inflate(R.layout.view_two, null));
        listViews.add(mInflater.inflate(R.layout.view_three, null));
        listViews.add(mInflater.inflate(R.layout.view_four, null));
        vpager_four.setAdapter(new MyPagerAdapter(listViews));
        vpager_four.setCurrentItem(0);
        // The listener is created here, after initImageView, so its fields capture the computed
        // offset and bmpWidth.
        vpager_four.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Shadows the activity's index field; holds the page this tab opens.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Changing the page leads to onPageSelected, which does the animation and recolouring.
            vpager_four.setCurrentItem(index);
        }
    }

    // 页卡切换监听
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Distance between adjacent cursor slots: with offset 85 and bmpWidth 100 this is 270, so
         * two is 540 and three is 810; these shadow the activity's one and two fields.
         */
        int one = offset * 2 + bmpWidth;// 页卡2偏移量
        int two = one * 2;// 页卡3偏移量
        int three = one * 3;// 页卡4偏移量
        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            // The target position is the selected page and the start position is currIndex, so
            // currIndex must still hold the previous page here.
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        // TranslateAnimation takes fromX, toX, fromY, toY relative to the view's
                        // own position, so slots are given as absolute multiples of one, here
                        // moving from slot 1 back to 0.
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }else if (currIndex == 3) {
                        animation = new TranslateAnimation(three, 0, 0, 0);
                    }
                    tv_one.setTextColor(Color.parseColor("#ff6e2b"));
                    tv_two.setTextColor(Color.parseColor("#666666"));
                    tv_three.setTextColor(Color.parseColor("#666666"));
                    tv_four.setTextColor(Color.parseColor("#666666"));
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }else if (currIndex == 3) {
                        animation = new TranslateAnimation(three, one, 0, 0);
                    }
                    tv_one.setTextColor(Color.parseColor("#666666"));
                    tv_two.setTextColor(Color.parseColor("#ff6e2b"));
                    tv_three.setTextColor(Color.parseColor("#666666"));
                    tv_four.setTextColor(Color.parseColor("#666666"));
                    break;
                case 2:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }else if (currIndex == 3) {
                        animation = new TranslateAnimation(three, two, 0, 0);
                    }
                    tv_one.setTextColor(Color.parseColor("#666666"));
                    tv_two.setTextColor(Color.parseColor("#666666"));
                    tv_three.setTextColor(Color.parseColor("#ff6e2b"));
                    tv_four.setTextColor(Color.parseColor("#666666"));
                    break;
                case 3:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, three, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, three, 0, 0);
                    }else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, three, 0, 0);
                    }
                    tv_one.setTextColor(Color.parseColor("#666666"));
                    tv_two.setTextColor(Color.parseColor("#666666"));
                    tv_three.setTextColor(Color.parseColor("#666666"));
                    tv_four.setTextColor(Color.parseColor("#ff6e2b"));
                    break;
            }
            // Updated only after the switch, so the next selection starts its animation from this
            // page's slot.
            currIndex = position;
            // Fill-after keeps the cursor drawn at the end slot, although the view itself has not
            // moved, which is why each animation states its start slot explicitly.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            img_cursor.startAnimation(animation);
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
