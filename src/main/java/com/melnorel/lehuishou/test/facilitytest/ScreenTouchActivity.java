/*
 * Runs a touchscreen test in which the screen is split into a 15-column by 24-row grid, and every
 * cell on five rows (bottom, top and three in between) and three columns (right, middle, left)
 * must be touched. onCreate computes the grid boundaries into listX and listY, collects the target
 * cells into okList, and adds a drawing view. That view's touch listener feeds each point through
 * test to compare, which marks the hit cell and redraws. When every target is marked the test
 * passes and the activity finishes; the Abnormal button fails it instead. onDestroy then tells
 * MainActivity.handler which flow to resume.
 */
package com.melnorel.lehuishou.test.facilitytest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melnorel.lehuishou.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description：屏幕触摸
 */
@ContentView(R.layout.layout_screentouch_activity)
public class ScreenTouchActivity extends BaseActivity {

    @ViewInject(R.id.start_ScreenTouch)
    private Button start_ScreenTouch;
    @ViewInject(R.id.Prompt)
    private LinearLayout Prompt;
    @ViewInject(R.id.ScreenDisplay)
    private RelativeLayout ScreenDisplay;
    @ViewInject(R.id.title)
    private View title;
    /**
     * True between ACTION_DOWN and ACTION_UP; test ignores events while it is false.
     */
    boolean isClick = false;
    private Handler handler;
    /**
     * listX holds 16 column boundaries and listY holds 25 row boundaries, both descending from the
     * far screen edge to 0. Only getX of listX and getY of listY are ever read.
     */
    List<XYInfo> listX;
    List<XYInfo> listY;
    /**
     * Target cells stored as {left, top, right, bottom}. Once a cell is touched its entry becomes
     * five values with a trailing 1, and that length is what marks it done.
     */
    private List<float[]> okList = new ArrayList<>();
    private myView view;

    /**
     * Shared by both paint setups in onDraw, which reset it before each pass.
     */
    private Paint mPaint = null;

    @Event({2131231227, 2131230742})
    private void AllClick(View v) {
        switch (v.getId()) {
            case R.id.start_ScreenTouch:
                Prompt.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                ScreenDisplay.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("屏幕触摸");
        WindowManager wm = this.getWindowManager();

        int ScreenWidth = wm.getDefaultDisplay().getWidth();
        int ScreenHeight = wm.getDefaultDisplay().getHeight();

        listX = new ArrayList<>();
        listY = new ArrayList<>();
        // On a 1080x1920 screen columns are 72 px wide, so listX runs 1080, 1008, ... 72. Then 0
        // is appended so the last column reaches the left edge.
        for (int i = 0; i < 15; i++) {
            XYInfo xyInfo = new XYInfo();
            xyInfo.setX(ScreenWidth - (ScreenWidth / 15.0F) * i);
            xyInfo.setY(ScreenHeight - (ScreenHeight / 24.0F) * 23);
            listX.add(xyInfo);
        }
        XYInfo xYInfo =new XYInfo();
        xYInfo.setX(0);
        xYInfo.setY(ScreenHeight - (ScreenHeight / 24.0F) * 23);
        listX.add(xYInfo);
        // Rows are 80 px tall on that screen, so listY runs 1920, 1840, ... 80, then 0 is appended
        // for the top edge.
        for (int i = 0; i < 24; i++) {
            XYInfo xyInfo = new XYInfo();
            xyInfo.setX(ScreenWidth - (ScreenWidth / 15.0F) * 14);
            xyInfo.setY(ScreenHeight - (ScreenHeight / 24.0F) * i);
            listY.add(xyInfo);
        }
        XYInfo YInfo =new XYInfo();
        YInfo.setX(ScreenWidth - (ScreenWidth / 15.0F) * 14);
        YInfo.setY(0);
        listY.add(YInfo);
        // Cells on the selected rows and columns of the grid form the path that has to be touched
        for (int i = 1; i < listX.size(); i++) {
            for (int j = 1; j < listY.size(); j++) {
                float x1 = listX.get(i).getX();
                float y1 = listY.get(j).getY();
                float x2 = listX.get(i - 1).getX();
                float y2 = listY.get(j - 1).getY();
                // Cell (i, j) spans listX[i] to listX[i-1] horizontally and listY[j] to listY[j-1]
                // vertically. Row pairs 1/0, 7/6, 13/12, 19/18 and 24/23 pick the bottom row,
                // three inner rows and the top row. The else branch adds column pairs 1/0, 8/7 and
                // 15/14 (right, middle, left), so a cell where a row and a column cross is added
                // once. On a 1080x1920 screen that gives 5*15 + 3*19 = 132 cells.
                if ((y1 == listY.get(1).getY() && y2 == listY.get(0).getY())
                        || (y1 == listY.get(7).getY() && y2 == listY.get(6).getY())
                        || (y1 == listY.get(13).getY() && y2 == listY.get(12).getY())
                        || (y1 == listY.get(19).getY() && y2 == listY.get(18).getY())
                        || (y1 == listY.get(24).getY() && y2 == listY.get(23).getY())) {
                    float[] floats = new float[]{x1, y1, x2, y2};
                    okList.add(floats);
                } else if ((x1 == listX.get(1).getX() && x2 == listX.get(0).getX())
                        || (x1 == listX.get(8).getX() && x2 == listX.get(7).getX())
                        || (x1 == listX.get(15).getX() && x2 == listX.get(14).getX())) {
                    float[] floats = new float[]{x1, y1, x2, y2};
                    okList.add(floats);
                }
            }
        }
        view = new myView(this);
        // Being clickable makes the view's own onTouchEvent consume the gesture even though the
        // listener returns false, so MOVE and UP events keep arriving.
        view.setClickable(true);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isClick = true;
                        test(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        // isClick is cleared before test runs, so the release point itself is
                        // never checked.
                        isClick = false;
                        test(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        test(event);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        Button Abnormal = new Button(this);
        Abnormal.setText(R.string.Abnormal);
        Abnormal.setTextColor(0xffff0000);
        Abnormal.setTextSize(18);
        Abnormal.setBackgroundResource(R.drawable.line);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Example: on 1080x1920 the button sits 102 px from the left and 101 px from the top, and
        // is 102 px wide.
        layoutParams.setMargins((ScreenWidth / 14) + 25, (ScreenHeight / 25) + 25, 0, 0);
        layoutParams.width = (ScreenWidth / 14) + 25;
        Abnormal.setLayoutParams(layoutParams);
        Abnormal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Touching Abnormal fails the test: isComplete is set to false and onDestroy then
                // reports back.
                MainActivity.isComplete = false;
                finish();
            }
        });
        ScreenDisplay.addView(view);
        ScreenDisplay.addView(Abnormal);
    }

    /**
     * Finds the grid cell that strictly contains the touch point; a point lying exactly on a
     * boundary matches no cell. If that cell is one of the targets, chosen by the same tests as in
     * onCreate, its bounds go to compare. Touches in non-target cells are ignored.
     */
    private void test(MotionEvent event) {
        if (isClick) {
            for (int i = 1; i < listX.size(); i++) {
                for (int j = 1; j < listY.size(); j++) {
                    float x1 = listX.get(i).getX();
                    float y1 = listY.get(j).getY();
                    float x2 = listX.get(i - 1).getX();
                    float y2 = listY.get(j - 1).getY();
                    if (event.getY() > y1 && event.getY() < y2 && event.getX() > x1 && event.getX() < x2) {
                        if ((y1 == listY.get(1).getY() && y2 == listY.get(0).getY())
                                || (y1 == listY.get(7).getY() && y2 == listY.get(6).getY())
                                || (y1 == listY.get(13).getY() && y2 == listY.get(12).getY())
                                || (y1 == listY.get(19).getY() && y2 == listY.get(18).getY())
                                || (y1 == listY.get(24).getY() && y2 == listY.get(23).getY())) {
                            float[] floats = new float[]{x1, y1, x2, y2};
                            compare(floats);
                            return;
                        } else if ((x1 == listX.get(1).getX() && x2 == listX.get(0).getX())
                                || (x1 == listX.get(8).getX() && x2 == listX.get(7).getX())
                                || (x1 == listX.get(15).getX() && x2 == listX.get(14).getX())) {
                            float[] floats = new float[]{x1, y1, x2, y2};
                            compare(floats);
                            return;
                        }
                    }
                }
            }
        }
    }

    private class myView extends View implements Runnable {

        public myView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            initPaint();
            // Outlines every target in a grey stroke, then a second pass fills the touched ones
            // (five-value entries) in orange over them.
            for (int j = 0; j < okList.size(); j++) {
                float[] floats = okList.get(j);
                canvas.drawRect(floats[0], floats[1], floats[2], floats[3], mPaint);
            }
            initPaint2();
            for (int j = 0; j < okList.size(); j++) {
                float[] floats = okList.get(j);
                if (okList.get(j).length > 4) {
                    canvas.drawRect(floats[0], floats[1], floats[2], floats[3], mPaint);
                }
            }
        }

        private void initPaint() {
            if (mPaint == null) {
                mPaint = new Paint();
            } else {
                mPaint.reset();
            }
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.GRAY);
            mPaint.setAlpha(220);
            mPaint.setTextSize(14);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(5);
        }

        private void initPaint2() {
            if (mPaint == null) {
                mPaint = new Paint();
            } else {
                mPaint.reset();
            }
            mPaint.setAntiAlias(true);
            mPaint.setAlpha(220);
            mPaint.setTextSize(14);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#ff9933"));

        }

        @Override
        public void setOnTouchListener(OnTouchListener l) {
            super.setOnTouchListener(l);
        }

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                }
                postInvalidate();
            }
        }
    }

    private void compare(float[] floats) {
        try {
            // Matches by exact float equality. This holds because the bounds come from the same
            // listX and listY values used to build okList. Touching a done cell again just
            // rewrites the same marked entry.
            for (int i = 0; i < okList.size(); i++) {
                float x1 = okList.get(i)[0];
                float y1 = okList.get(i)[1];
                float x2 = okList.get(i)[2];
                float y2 = okList.get(i)[3];
                if (x1 == floats[0] && y1 == floats[1] && x2 == floats[2]
                        && y2 == floats[3]) {
                    okList.set(i, new float[]{x1, y1, x2, y2, 1});
                    view.invalidate();
                }
            }
            // Passes once the count of marked entries reaches the size of okList, for example all
            // 132 on a 1080x1920 screen.
            if (getOkListSize() == okList.size()) {
                MainActivity.isComplete = true;
                Toast.makeText(this, "测试通过", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the entries that carry the fifth done marker.
     */
    private int getOkListSize() {
        int j = 0;
        for (int i = 0; i < okList.size(); i++) {
            if (okList.get(i).length > 4) {
                j += 1;
            }
        }
        return j;
    }

    @Override
    protected void onDestroy() {
        Message message = new Message();
        // Unlike the appearance screen, no result object is attached. The pass or fail outcome
        // travels in MainActivity.isComplete instead.
        if (MainActivity.isClickOpen) {
            message.what = MainActivity.ClickGeneral;
        } else {
            message.what = MainActivity.CurrentItems;
        }
        MainActivity.handler.sendMessage(message);
        super.onDestroy();
    }

    /**
     * Holds one boundary coordinate pair for the grid lists.
     */
    private class XYInfo {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
