/*
 * Displays one image and its caption, both passed in the launching intent, with a close button
 * that finishes the activity. initView wires the views and the close action before initData fills
 * them. Each extra is applied only when StringUtil.isValid accepts it, so a missing caption leaves
 * the text view as laid out.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.util.StringUtil;

public class ShowImg extends Activity {
    private ImageView showimg_close;
    private ImageView showimg_img;
    private TextView showimg_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_img);
        init();
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        showimg_close = (ImageView) findViewById(R.id.showimg_close);
        showimg_img = (ImageView) findViewById(R.id.showimg_img);
        showimg_info = (TextView) findViewById(R.id.showimg_info);

        showimg_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowImg.this.finish();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        String img = intent.getStringExtra("img");
        String info = intent.getStringExtra("info");
        // Glide loads the image into showimg_img asynchronously and draws avator_default while
        // loading and again if the load fails. An invalid img leaves the view untouched.
        if (StringUtil.isValid(img)) {
            Glide.with(ShowImg.this).load(img)
                    .placeholder(R.drawable.avator_default)
                    .error(R.drawable.avator_default)
                    .into(showimg_img);
        }

        if (StringUtil.isValid(info)) {
            showimg_info.setText(info);
        }
    }

    /**
     * 当不知道 TextView 里具体内容时，获取高度
     */
    private int getTextViewHeight(TextView textView) {
        // getLayout is null until the view has been laid out, so this must only run after layout.
        Layout layout = textView.getLayout();
        // getLineTop at the line count gives the bottom of the last line, which is the full text
        // height. For example, three lines of 40 px give 120, and 8 px top plus 8 px bottom
        // compound padding make 136.
        int desired = layout.getLineTop(textView.getLineCount());
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        return  desired + padding;
    }
}
