// Stands in for the RollViewPager library (com.jude.rollviewpager): its coloured-dots page hint.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.jude.rollviewpager.HintView;

/**
 * A centred row of dots, one per page; the current page's dot has the focus colour.
 */
public class ColorPointHintView extends View implements HintView {
    private int focusColor;
    private int normalColor;
    private int length;
    private int current;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    @Override
    public void initView(int length) {
        this.length = length;
        invalidate();
    }

    @Override
    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float left = (getWidth() - length * step) / 2 + step / 2;
        for (int i = 0; i < length; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(left + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
