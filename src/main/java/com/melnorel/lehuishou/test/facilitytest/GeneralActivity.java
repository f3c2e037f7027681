/*
 * Shows the detail options of one check item, picked by the "items" intent index into
 * MainActivity.items, and reports the choice to MainActivity.handler when the screen is destroyed.
 * onCreate builds one row per option inside Structure. For the last item in the list the rows are
 * check boxes followed by a submit button. For any other item each row is a tappable text line
 * that records its option and closes at once. The listeners only fill ids, desc, state and
 * childId, and onDestroy reads them to post a single Message, so a result is sent however the
 * screen closes.
 */
package com.melnorel.lehuishou.test.facilitytest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.test.generics.info;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_general_activity)
public class GeneralActivity extends BaseActivity {
    @ViewInject(R.id.Structure)
    private LinearLayout Structure;


    /**
     * Slot i holds the id of option i while its box is ticked and 0 otherwise, so the array length
     * matches the option count.
     */
    int[] ids;//声明一个数组，存放每个结构条目的详情id（全部存放）
    List<info.Msg.Item.ItemData> items;
    /**
     * Index of the item in MainActivity.items; when it is the last index the screen runs in
     * multi-select mode, both when building rows and when reporting.
     */
    int thisItem;
    int parentId;
    int childId;
    String state = "";//全局变量详情条目
    /**
     * Texts of the chosen options in the order they were picked; onDestroy joins them for the
     * multi-select result, and a tap in single-select mode also adds its text here.
     */
    List<String> desc = new ArrayList<>();

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        thisItem = intent.getIntExtra("items",0);
        items = MainActivity.items.get(intent.getIntExtra("items",0)).getDetail();
        String title = MainActivity.items.get(intent.getIntExtra("items",0)).getTitle();

        // parentId goes into the single-select result bundle beside the chosen option's id.
        parentId = MainActivity.items.get(intent.getIntExtra("items",0)).getId();

        // A title containing either phrase is shortened to that phrase alone; any other title is
        // shown whole.
        if(title.contains("屏幕外观")){
            setTitle("屏幕外观");
        }else if(title.contains("显示屏效果")){
            setTitle("显示屏效果");
        }else {
            setTitle(title);
        }

        ids = new int[items.size()];//根据该条目的小结构个数，创建数组


        //指定线性布局的尺寸
        WindowManager wm = this.getWindowManager();
        // Sizes scale with the screen by integer division; a 1080 x 1920 display, for example,
        // gives side margins of 54, vertical margins of 19, rows 128 high and a text indent of
        // 216.
        final int ScreenWidth = wm.getDefaultDisplay().getWidth();
        final int ScreenHeight = wm.getDefaultDisplay().getHeight();
        final int MarginsX = ScreenWidth / 20;//X布局背景的外边距
        final int MarginsY = ScreenHeight / 100;//Y布局背景的外边距
        final int linearLayout_height = ScreenHeight / 15;//布局的高
        final int Padding = ScreenWidth / 5;//内边距（字体缩进）

        // One LayoutParams object is shared by every row and by the submit button, so all of them
        // get the same size and margins.
        LinearLayout.LayoutParams linearLayout_layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, linearLayout_height);
        linearLayout_layoutParams.setMargins(MarginsX, MarginsY, MarginsX, MarginsY);//外边距
        linearLayout_layoutParams.gravity = Gravity.CENTER_VERTICAL;//内部元素居中

        // One row per detail option; the mode test inside gives the same answer on every pass, so
        // the rows are either all check boxes or all text rows.
        for (int i = 0; i < items.size(); i++) {
            //根据小结构个数循环添加布局
            if(thisItem == MainActivity.items.size()-1){
                //最后一个条目为多选
                final CheckBox checkBox = new CheckBox(this);
                checkBox.setLayoutParams(linearLayout_layoutParams);
                checkBox.setGravity(Gravity.CENTER_VERTICAL);
                checkBox.setBackgroundResource(R.drawable.line);
                checkBox.setPadding(Padding, 0, 0, 0);//内边框（字体缩进）

                final int finalI = i;
                // Ticking stores the option's id in its slot and appends its text; unticking
                // removes the first equal text from desc and resets the slot to 0. Ticking options
                // 0 and 2 with ids 3 and 7, for example, leaves ids as {3, 0, 7}.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            ids[finalI] = items.get(finalI).getId();
                            desc.add(items.get(finalI).getText());
                        }else{
                            desc.remove(items.get(finalI).getText());
                            ids[finalI] = 0;
                        }

                    }
                });
                checkBox.setText(items.get(i).getText());
                checkBox.setTextColor(getResources().getColor(R.color.black));//黑色字体
                checkBox.setTextSize(15);
                Structure.addView(checkBox);//添加布局
                // The submit button is added only after the final check box, so it sits at the
                // bottom; with no options, no button is made.
                if(i == items.size()-1){
                    Button button = new Button(this);
                    button.setText("提交");
                    button.setTextColor(getResources().getColor(R.color.white));//白色字体
                    button.setTextSize(15);
                    button.setBackgroundColor(getResources().getColor(R.color.colorBackGround));
                    button.setGravity(Gravity.CENTER);
                    button.setLayoutParams(linearLayout_layoutParams);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//点击关闭该Activity，并返回数据
                            // Closing is enough, because the ticked values are already in ids and
                            // desc and onDestroy sends them.
                            finish();
                        }
                    });
                    Structure.addView(button);
                }


            }else{
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(linearLayout_layoutParams);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setBackgroundResource(R.drawable.line);
                linearLayout.setPadding(Padding, 0, 0, 0);//内边框
                final int finalI = i;
                // A tap stores the option's text and id, adds the text to desc and closes the
                // screen, which leads to the report in onDestroy.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点击关闭该Activity，并返回数据
                        state = items.get(finalI).getText();
                        childId = items.get(finalI).getId();
                        desc.add(state);
                        finish();
                    }
                });

                TextView textView = new TextView(this);
                textView.setText(items.get(i).getText());
                textView.setTextColor(getResources().getColor(R.color.black));//黑色字体
                textView.setPadding(5, 5, 5, 5);//内边框
                textView.setTextSize(15);
                linearLayout.addView(textView);//添加文本
                Structure.addView(linearLayout);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Message msg = new Message();

        // The message code comes from MainActivity.isClickOpen, while the payload below depends on
        // the mode.
        if(MainActivity.isClickOpen){
            msg.what = MainActivity.ClickGeneral;
        }else{
            msg.what = MainActivity.CurrentItems;
        }
        Log.e("TAG","thisItem="+thisItem+"size="+MainActivity.items.size()+"isClickOpen="+MainActivity.isClickOpen+msg.what);

        // In multi-select mode obj is the ids array as text without brackets, so {3, 0, 7} becomes
        // "3, 0, 7" and unticked options stay as 0 in it; the bundle's "state" holds the chosen
        // texts joined by commas.
        if(thisItem == MainActivity.items.size()-1){
            msg.obj = Arrays.toString(ids).replace("[","").replace("]","");
            Bundle bundle = new Bundle();
            bundle.putString("state", listToString(desc,','));
            msg.setData(bundle);
            MainActivity.handler.sendMessage(msg);
        }else{
            // In single-select mode the bundle carries the text, the option id and the parent id,
            // and obj repeats the text; if no row was tapped, the text is "" and the id is 0.
            Bundle bundle = new Bundle();
            bundle.putString("state", state);
            bundle.putInt("id", childId);
            bundle.putInt("parentId", parentId);
            msg.setData(bundle);
            msg.obj = state;
            MainActivity.handler.sendMessage(msg);
        }
    }
    //转为string
    public String listToString(List list, char separator) {
        // Joins the elements' string forms with the separator between them and none after the
        // last, so ["A", "B"] gives "A,B" and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if(i == list.size()-1){
                sb.append(list.get(i));
            }else{
                sb.append(list.get(i)).append(separator);
            }

        }
        return sb.toString();
    }

}
