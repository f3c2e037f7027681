/*
 * Shows a three-image intro carousel with a row of page indicators, and leaves for MainActivity
 * when skip or start is pressed. initView finds the views, hides the start button, lights the
 * first indicator and gives both buttons one shared listener. initData supplies the three images
 * and a page listener that moves the lit indicator. That listener also shows the start button when
 * the last page is reached. Nothing hides the start button again, so it stays visible after
 * scrolling back.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melnorel.lehuishou.MainActivity;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.adpter.ImagePagerAdapter;
import com.melnorel.lehuishou.util.MyRollViewPager;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {

    private MyRollViewPager mPagerView;

    private Button mSkipBtn, mStartBtn;

    private ImageView indicator1, indicator2, indicator3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
        initData();
    }

    private void initView() {
        mPagerView = (MyRollViewPager) findViewById(R.id.welcomeImageGallery);
        mSkipBtn = (Button) findViewById(R.id.welcomeSkipBtn);
        mStartBtn = (Button) findViewById(R.id.welcomeStartBtn);
        indicator1 = (ImageView) findViewById(R.id.indicator1);
        indicator2 = (ImageView) findViewById(R.id.indicator2);
        indicator3 = (ImageView) findViewById(R.id.indicator3);
        // Start stays hidden until the page listener reports the last page; only skip is available
        // before that.
        mStartBtn.setVisibility(View.GONE);
        // The pager opens at index 0, so the first indicator is lit by hand because the listener
        // has not fired yet.
        indicator1.setImageResource(R.drawable.indicator_active);
        mPagerView.setHintView(null);
        mPagerView.setPlayDelay(0);
        mPagerView.setAnimationDurtion(0);
        // Both buttons share this listener; finish removes the welcome screen so Back from
        // MainActivity does not return to it.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        };
        mSkipBtn.setOnClickListener(onClickListener);
        mStartBtn.setOnClickListener(onClickListener);
    }

    private void initData() {
        final List<Integer> data = new ArrayList<>();
        data.add(R.drawable.intro1);
        data.add(R.drawable.intro2);
        data.add(R.drawable.intro3);
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(this, data);
        mPagerView.setAdapter(imagePagerAdapter);
        mPagerView.setOnScrollToPageListener(new MyRollViewPager.OnScrollToPageListener() {
            @Override
            public void onScrollToPage(int index) {
                // The last-page check runs first, so with three images index 2 lights indicator3
                // and shows Start, while 0 and 1 fall to the branches below. Any other index
                // leaves the indicators unchanged.
                if (index == data.size() - 1) {
                    indicator1.setImageResource(R.drawable.indicator);
                    indicator2.setImageResource(R.drawable.indicator);
                    indicator3.setImageResource(R.drawable.indicator_active);
                    mStartBtn.setVisibility(View.VISIBLE);
                } else if (index == 0) {
                    indicator1.setImageResource(R.drawable.indicator_active);
                    indicator2.setImageResource(R.drawable.indicator);
                    indicator3.setImageResource(R.drawable.indicator);
                } else if (index == 1) {
                    indicator1.setImageResource(R.drawable.indicator);
                    indicator2.setImageResource(R.drawable.indicator_active);
                    indicator3.setImageResource(R.drawable.indicator);
                }
            }
        });
    }
}
