/*
 * Shows the WeChat binding screen, whose only wired control is a close button that finishes the
 * activity.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melnorel.lehuishou.R;

public class BindWechatActivity extends Activity {

    private Button bindwechat_close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindwechat);
        initView();
    }
    private void initView(){
        bindwechat_close =(Button) findViewById(R.id.bindwechat_close);
        bindwechat_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set, so the launching screen resumes with nothing returned.
                finish();
            }
        });
    }
}
