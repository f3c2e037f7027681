/*
 * Shows the detail options of one screen-appearance entry from the shared MainActivity.items
 * checklist as tappable rows, and reports the chosen option back. onCreate finds the first entry
 * whose title contains the given text and builds one row per detail. A tap stores that detail's
 * text in state and finishes the activity. onDestroy then posts state to MainActivity.handler; if
 * the user leaves without tapping, state is still the empty string when it is posted.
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

/**
 * Description：屏幕外观
 */
@ContentView(R.layout.layout_screenlook_activity)
public class ScreenLookActivity extends BaseActivity {

    @ViewInject(R.id.Structure)
    private LinearLayout Structure;
    /**
     * Detail entries of the matched checklist item. The row click listeners read this list again
     * later, so it must stay the same list that built the rows.
     */
    List<info.Msg.Item.ItemData> items;
    String state = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("屏幕外观");

        WindowManager wm = this.getWindowManager();
        // All sizes scale with the screen. On a 1080x1920 display the margins are 54 px
        // horizontally and 19 px vertically (integer division), each row is 128 px tall, and text
        // is indented 216 px.
        int ScreenWidth = wm.getDefaultDisplay().getWidth();
        int ScreenHeight = wm.getDefaultDisplay().getHeight();
        int MarginsX = ScreenWidth / 20;
        int MarginsY = ScreenHeight / 100;
        int linearLayout_height = ScreenHeight / 15;
        int Padding = ScreenWidth / 5;

        LinearLayout.LayoutParams linearLayout_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                linearLayout_height);
        linearLayout_layoutParams.setMargins(MarginsX, MarginsY, MarginsX, MarginsY);
        linearLayout_layoutParams.gravity = Gravity.CENTER_VERTICAL;

        // Only the first matching entry is used, because of the break below. If no title matches,
        // no rows are added and items stays null.
        for (int i = 0; i < MainActivity.items.size(); i++) {
            if (MainActivity.items.get(i).getTitle().contains("屏幕外观（请撕下保护膜后对着强光检测）")) {
                items = MainActivity.items.get(i).getDetail();
                for (int j = 0; j < items.size(); j++) {
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(linearLayout_layoutParams);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setBackgroundResource(R.drawable.line);
                    linearLayout.setPadding(Padding, 0, 0, 0);
                    // A final copy of j is needed because the anonymous listener can only capture
                    // effectively final locals; it lets each row report its own detail.
                    final int finalJ = j;
                    linearLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            state = items.get(finalJ).getText();
                            finish();
                        }
                    });
                    TextView textView = new TextView(this);
                    textView.setText(items.get(j).getText());
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setPadding(5, 5, 5, 5);
                    textView.setTextSize(15);
                    linearLayout.addView(textView);
                    Structure.addView(linearLayout);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Message message = new Message();
        // what tells MainActivity which flow to continue: ClickGeneral when isClickOpen is set,
        // otherwise CurrentItems.
        message.what = MainActivity.isClickOpen ? MainActivity.ClickGeneral : MainActivity.CurrentItems;
        message.obj = state;
        MainActivity.handler.sendMessage(message);
    }
}
