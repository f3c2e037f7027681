/*
 * Builds a tappable list of border and back-panel conditions from data MainActivity already holds,
 * and reports the tester's pick. onCreate finds the first top-level entry whose title contains the
 * border text and adds one row to Structure for each of its detail items. Tapping a row stores
 * that row's text in state and finishes the page. onDestroy then posts state as obj to
 * MainActivity.handler, with what set by single-item or automatic mode.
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

@ContentView(R.layout.layout_borderback_activity)
public class BorderBackActivity extends BaseActivity
{
    @ViewInject(R.id.Structure)
    private LinearLayout Structure;

    String state = "";
    /**
     * Detail entries of the matched top-level item; the row listeners read it when a row is
     * tapped, not when the row is built.
     */
    List<info.Msg.Item.ItemData> items;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("边框背板");
        WindowManager wm = this.getWindowManager();
        int ScreenWidth = wm.getDefaultDisplay().getWidth();
        int ScreenHeight = wm.getDefaultDisplay().getHeight();
        // Sizes scale with the screen: on 1080x1920 the side margin is 54, the vertical margin 19,
        // the row height 128 and the left padding 216 pixels.
        final int MarginsX = ScreenWidth / 20;
        final int MarginsY = ScreenHeight / 100;
        int linearLayout_height = ScreenHeight / 15;
        int Padding=ScreenWidth/5;
        // One LayoutParams instance is shared by every row, so changing it changes all rows alike.
        LinearLayout.LayoutParams linearLayout_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, linearLayout_height);//设置layout大小
        linearLayout_layoutParams.setMargins(MarginsX,MarginsY,MarginsX,MarginsY);
        linearLayout_layoutParams.gravity = Gravity.CENTER_VERTICAL;//设置布局内容垂直居中显示
        for (int i = 0; i < MainActivity.items.size(); i++)//遍历最外层的内容
        {
            if (!MainActivity.items.get(i).getTitle().contains("外壳边框"))//如果不是外壳边框
                continue;//那么继续
            items = MainActivity.items.get(i).getDetail();//获得外壳边框下的详细项
            for(int j=0;j<items.size();j++)//动态生成Structure下的二级菜单
            {
                //1.代码声明一个LinearLayout
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(linearLayout_layoutParams);//设置layout大小
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);//设置布局内容垂直居中显示
                linearLayout.setBackgroundResource(R.drawable.line);//设置一个背景
                linearLayout.setPadding(Padding,0,0,0);

                // A final copy of j is needed because the anonymous listener can only capture
                // effectively final locals.
                final int finalJ = j;
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BorderBackActivity.this.state=items.get(finalJ).getText();
                        finish();
                    }
                });

                //2.声明一个文本控件
                TextView textView = new TextView(this);//实例化一个文本控件
                //3、设置拿到的数据到文本中
                textView.setText(items.get(j).getText());//设置文本内容
                textView.setTextColor(getResources().getColor(R.color.black));//设置字体颜色
                textView.setPadding(5, 5, 5, 5);//设置字体和容器之间的间隙
                textView.setTextSize(15);//设置字体大小

                //4、将文本控件添加到LinearLayout中
                linearLayout.addView(textView);
                Structure.addView(linearLayout);
            }
            // Only the first matching entry is used; if no title matches, no rows are added and
            // the page can only be left with back, which posts an empty state.
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Message message = new Message();//Message参数
        // As on the camera pages, single-item testing reports the tapped row; obj carries the
        // chosen text.
        message.what = MainActivity.isClickOpen ? MainActivity.ClickGeneral : MainActivity.CurrentItems;
        message.obj=state;
        MainActivity.handler.sendMessage(message);
    }
}
