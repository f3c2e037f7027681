/*
 * Runs the display test: the user opens a full-screen colour view, taps through the colours and
 * then picks a result from the display-quality options, which is posted to MainActivity.handler
 * when the activity is destroyed. AllClick steps through the stages with the counter clickNum.
 * onCreate fills Structure in advance with one row per option of the first item whose title
 * contains the display phrase. A row tap stores the option's text and id and finishes, and
 * onDestroy sends them in a bundle with the text also as obj.
 */
package com.melnorel.lehuishou.test.facilitytest;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.test.generics.info;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_screendisplay_activity)
public class ScreenDisplayActivity extends BaseActivity {
    @ViewInject(R.id.PromptText)
    private TextView PromptText;
    @ViewInject(R.id.PromptText2)
    private TextView PromptText2;
    @ViewInject(R.id.start_ScreenDisplay)
    private Button start_ScreenDisplay;
    @ViewInject(R.id.Prompt)
    private LinearLayout Prompt;
    @ViewInject(R.id.ScreenDisplay)
    private RelativeLayout ScreenDisplay;
    @ViewInject(R.id.ScreenDisplay_IMG)
    private ImageView ScreenDisplay_IMG;
    @ViewInject(R.id.title)
    private View title;

    @ViewInject(R.id.Structure)
    private LinearLayout Structure;

    List<info.Msg.Item.ItemData> items;
    int childId;
    /**
     * Counts taps on the colour view, starting at 1: tap 1 shows white, tap 2 shows blue, and the
     * next tap hides the colour view and shows the option list.
     */
    int clickNum = 1;
    String state = "";//全局变量详情条目


    @Event(value = {R.id.start_ScreenDisplay, R.id.ScreenDisplay})
    private void AllClick(View v) {
        switch (v.getId()) {
            case R.id.start_ScreenDisplay:
                // Hides the prompt and title so that the colour view fills the screen.
                Prompt.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                ScreenDisplay.setVisibility(View.VISIBLE);
                break;

            case R.id.ScreenDisplay:
                // With clickNum at 1 the view turns white with black text and the screen2 prompt,
                // then the counter becomes 2; the next tap turns it blue with white text and
                // screen3, and the counter becomes 3; the third tap switches to the option list.
                if (clickNum == 1) {
                    PromptText2.setText(R.string.screen2);
                    PromptText.setTextColor(Color.BLACK);
                    PromptText2.setTextColor(Color.BLACK);
                    ScreenDisplay_IMG.setBackgroundColor(Color.WHITE);
                } else if (clickNum == 2) {
                    PromptText2.setText(R.string.screen3);
                    PromptText.setTextColor(Color.WHITE);
                    PromptText2.setTextColor(Color.WHITE);
                    ScreenDisplay_IMG.setBackgroundColor(Color.BLUE);
                } else {
                    // Once ScreenDisplay is gone it gets no more taps, so the counter stops rising
                    // past 4.
                    Prompt.setVisibility(View.GONE);
                    ScreenDisplay.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    Structure.setVisibility(View.VISIBLE);
                }
                clickNum++;
                break;

            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("显示屏效果");
        //指定线性布局的尺寸
        WindowManager wm = this.getWindowManager();
        // Integer fractions of the display; 1080 x 2340, for example, gives side margins of 54,
        // vertical margins of 23, rows 156 high and an indent of 216.
        int ScreenWidth = wm.getDefaultDisplay().getWidth();
        int ScreenHeight = wm.getDefaultDisplay().getHeight();
        int MarginsX = ScreenWidth / 20;//X布局背景的外边距
        int MarginsY = ScreenHeight / 100;//Y布局背景的外边距
        int linearLayout_height = ScreenHeight / 15;//布局的高
        int Padding = ScreenWidth / 5;//内边距（字体缩进）
        LinearLayout.LayoutParams linearLayout_layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, linearLayout_height);
        linearLayout_layoutParams.setMargins(MarginsX, MarginsY, MarginsX, MarginsY);//外边距
        linearLayout_layoutParams.gravity = Gravity.CENTER_VERTICAL;//内部元素居中

        // Only the first matching title is used because break ends the scan; with no match the
        // list stays empty.
        for (int i = 0; i < MainActivity.items.size(); i++) {
            if(MainActivity.items.get(i).getTitle().contains("显示屏效果")){
                items = MainActivity.items.get(i).getDetail();

                for (int j =0 ;j< items.size();j++){
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(linearLayout_layoutParams);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setBackgroundResource(R.drawable.line);
                    linearLayout.setPadding(Padding, 0, 0, 0);//内边框
                    final  int finalJ = j;
                    // A tap keeps the option's text and id for onDestroy and closes the screen.
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//点击关闭该Activity，并返回数据
                            state = items.get(finalJ).getText();
                            childId = items.get(finalJ).getId();
                            finish();
                        }
                    });

                    TextView textView = new TextView(this);
                    textView.setText(items.get(j).getText());
                    textView.setTextColor(getResources().getColor(R.color.black));//黑色字体
                    textView.setPadding(5, 5, 5, 5);//内边框
                    textView.setTextSize(15);
                    linearLayout.addView(textView);//添加文本
                    Structure.addView(linearLayout);
                }
                break;
            }

        }
    }

    @Override
    protected void onDestroy() {//页面销毁时回传选中结果
        super.onDestroy();

        // If the user leaves without choosing, state is "" and id is 0; no parentId key is set
        // here.
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        bundle.putInt("id", childId);


        Message msg = new Message();
        // The message code depends only on MainActivity.isClickOpen; the payload is the same in
        // both cases.
        if(MainActivity.isClickOpen){
            msg.what = MainActivity.ClickGeneral;
        }else{
            msg.what = MainActivity.CurrentItems;
        }
        msg.setData(bundle);
        msg.obj = state;
        MainActivity.handler.sendMessage(msg);
    }
}
