package com.melnorel.lehuishou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnorel.lehuishou.ui.CountPriceActivity;
import com.melnorel.lehuishou.ui.TypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PricingTest extends AppTest {

    @Test
    public void explore() {
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class, new android.content.Intent().putExtra("class_id", "1").putExtra("uptitle", "手机")).setup().get();
        ListView goods = type.findViewById(R.id.subListview);
        waitFor(() -> goods.getAdapter().getCount() > 0);
        System.out.println("goods children " + goods.getChildCount());
        print(type.getWindow().getDecorView(), "");
        goods.performItemClick(null, 1, 1);
        CountPriceActivity cp = next(type);
        ListView list = cp.findViewById(R.id.pglistview);
        waitFor(() -> list.getAdapter() != null);
        System.out.println("pg children " + list.getChildCount());
        int[][] answers = {{0, 2}, {1, 1}, {2, 1}, {3, 0}, {4, 1}, {5, 0}, {6, 0}};
        for (int[] a : answers) {
            View row = list.getChildAt(a[0] - list.getFirstVisiblePosition());
            GridView g = row.findViewById(R.id.pggridview);
            System.out.println("q" + a[0] + " first=" + list.getFirstVisiblePosition() + " cells=" + g.getChildCount() + " vis=" + g.getVisibility());
            g.performItemClick(g.getChildAt(a[1]), a[1], a[1]);
            waitFor(() -> true);
            System.out.println(text(cp, R.id.progressTxt) + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        print(cp.getWindow().getDecorView(), "");
        click(cp, R.id.bt_topg);
        waitFor(() -> shadowOf(cp).getNextStartedActivity() != null || org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        System.out.println("toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    static void print(View view, String indent) {
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String t = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + name + " vis=" + view.getVisibility() + " h=" + view.getHeight() + " " + t);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
