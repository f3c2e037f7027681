/*
 * Lists the detail options of the repair-history check item as tappable rows and sends the tapped
 * text to MainActivity.handler when the screen closes. onCreate finds the first entry in
 * MainActivity.items whose title contains the repair phrase and builds one row per option. A tap
 * stores the text and finishes, and onDestroy posts it. If no title matches, the list stays empty
 * and only an empty string can be reported.
 */
package com.melnorel.lehuishou.test.facilitytest;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.test.generics.info;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_maintenancerecord_activity)
public class MaintenanceRecordActivity extends BaseActivity {
    @ViewInject(R.id.Structure)
    private LinearLayout Structure;

    String state = "";//全局变量详情条目
    /**
     * Set only when a matching item is found; the row listeners read from it by index.
     */
    List<info.Msg.Item.ItemData> items;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("拆机维修史");
        //指定线性布局的尺寸
        WindowManager wm = this.getWindowManager();
        // Row geometry scales with the display by integer division; a 720 x 1280 screen, for
        // example, gives 36-pixel side margins, 12-pixel vertical margins, rows 85 high and a
        // 144-pixel text indent.
        int ScreenWidth = wm.getDefaultDisplay().getWidth();
        int ScreenHeight = wm.getDefaultDisplay().getHeight();
        int MarginsX = ScreenWidth / 20;//X布局背景的外边距
        int MarginsY = ScreenHeight / 100;//Y布局背景的外边距
        int linearLayout_height = ScreenHeight / 15;//布局的高
        int Padding = ScreenWidth / 5;//内边距（字体缩进）
        // One LayoutParams object serves every row, so all rows share the same height and margins.
        LinearLayout.LayoutParams linearLayout_layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, linearLayout_height);
        linearLayout_layoutParams.setMargins(MarginsX, MarginsY, MarginsX, MarginsY);//外边距
        linearLayout_layoutParams.gravity = Gravity.CENTER_VERTICAL;//内部元素居中

        // The scan ends at the first matching title by returning from onCreate, so later entries
        // with the same phrase are ignored.
        for (int i = 0; i < MainActivity.items.size(); i++) {
            if(MainActivity.items.get(i).getTitle().contains("维修情况")){
                items = MainActivity.items.get(i).getDetail();

                for (int j =0 ;j< items.size();j++){
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(linearLayout_layoutParams);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setBackgroundResource(R.drawable.line);
                    linearLayout.setPadding(Padding, 0, 0, 0);//内边框
                    final  int finalJ = j;
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//点击关闭该Activity，并返回数据
                            // The tapped option's text is kept in state so that onDestroy can post
                            // it after finish.
                            state = items.get(finalJ).getText();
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
                return;
            }
        }

    }

    @Override
    protected void onDestroy() {//页面销毁时回传选中结果
        super.onDestroy();
        Message msg = new Message();
        // Posts the tapped row in single-item testing, else CurrentItems, with the text as obj. No
        // id is sent.
        msg.what = MainActivity.isClickOpen ? MainActivity.ClickGeneral : MainActivity.CurrentItems;
        msg.obj = state;
        MainActivity.handler.sendMessage(msg);
    }

}
