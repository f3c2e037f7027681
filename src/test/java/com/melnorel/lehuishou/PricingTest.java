/*
 * Drives the app's pricing flows through its real screens under Robolectric: the helpers open the
 * home screen, tap a category tile, pick a brand and a model, and wait for the question form to
 * show rows. The tests then tap option cells in the form's grids, press 评估, and check the price
 * page, the quote in backend.orders, the coupon claim, search results and the empty search view.
 * The helpers build on each other: category feeds model and search, and model ends in questions.
 * The option and answer helpers find cells through the form's on-screen children, so they only
 * work for questions that are laid out, which is why the screen is made tall. lastOrder reads the
 * newest entry of backend.orders, so it must be called right after the step that records an order.
 */
package com.melnorel.lehuishou;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnorel.lehuishou.ui.CountPriceActivity;
import com.melnorel.lehuishou.ui.CouponActivity;
import com.melnorel.lehuishou.ui.PingGuJG;
import com.melnorel.lehuishou.ui.SearchActivity;
import com.melnorel.lehuishou.ui.ShowImg;
import com.melnorel.lehuishou.ui.TypeActivity;
import com.melnorel.lehuishou.ui.WebViewctivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Browse, search, price and coupon. The screen is tall enough for the whole question form:
 * the form scrolls to the next question, and AbsListView's smooth scroll towards a row off screen
 * can wait for a new first row forever under Robolectric's frame clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PricingTest extends AppTest {

    /** Home screen, tap a category tile: TypeActivity with its first brand's goods. */
    private static TypeActivity category(int tile) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tile click below needs the grid's data, so this waits until the grid has an adapter.
        waitFor(() -> ((GridView) home.findViewById(R.id.gv_img)).getAdapter() != null);
        ((GridView) home.findViewById(R.id.gv_img)).performItemClick(null, tile, tile);
        TypeActivity type = next(home);
        shadowOf(home).clearNextStartedActivities(); // the home screen's permission request
        // Waits until the first brand's goods are listed, so callers can read or tap rows straight
        // away.
        waitFor(() -> list(type, R.id.subListview).getCount() > 0);
        return type;
    }

    /** The phone category, a brand and a model of it, as a user taps them: its question form. */
    private static CountPriceActivity model(String brand, String goods) {
        TypeActivity type = category(0);
        int b = rows(type, R.id.parentListview, R.id.parentTypeName).indexOf(brand);
        list(type, R.id.parentListview).performItemClick(null, b, b);
        // The brand tap reloads the goods list, so this waits until the model appears there; only
        // then can indexOf below find it among the new rows.
        waitFor(() -> rows(type, R.id.subListview, R.id.subtypename).contains(goods));
        int g = rows(type, R.id.subListview, R.id.subtypename).indexOf(goods);
        list(type, R.id.subListview).performItemClick(null, g, g);
        return questions(next(type));
    }

    private static CountPriceActivity questions(CountPriceActivity price) {
        // option() reads the form's child views, so at least one question row must be laid out
        // first.
        waitFor(() -> list(price, R.id.pglistview).getChildCount() > 0);
        return price;
    }

    private static SearchActivity search(TypeActivity type, String keyword) {
        EditText field = type.findViewById(R.id.searchview);
        field.setText(keyword);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        SearchActivity search = next(type);
        assertEquals(null, shadowOf(type).peekNextStartedActivity());   // one search for one key press
        return search;
    }

    private static ListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** What each row of a list shows in its view textId. */
    private static List<String> rows(Activity activity, int listId, int textId) {
        ListView list = list(activity, listId);
        List<String> out = new ArrayList<>();
        // Builds each row fresh with getView(i, null, list) rather than reading getChildAt, so
        // rows that are off screen or not yet laid out are read too. For example, all six question
        // titles of the iPad form are read, whatever is on screen.
        for (int i = 0; i < list.getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The option cell of a question as the form shows it. */
    private static View option(CountPriceActivity price, int question, int option) {
        ListView form = list(price, R.id.pglistview);
        // getChildAt counts only visible rows, so the adapter position is shifted by the first
        // visible one: question 5 with row 2 at the top is child 3. A question that is not on
        // screen gives null here.
        GridView grid = form.getChildAt(question - form.getFirstVisiblePosition()).findViewById(R.id.pggridview);
        // The option index is taken as a child index of the grid, which matches the adapter
        // position only while the grid shows all its cells from the first one.
        return grid.getChildAt(option);
    }

    /** Taps option options[i] of question first + i, one question after the other. */
    private static void answer(CountPriceActivity price, int first, int... options) {
        for (int i = 0; i < options.length; i++) {
            View cell = option(price, first + i, options[i]);
            ((GridView) cell.getParent()).performItemClick(cell, options[i], options[i]);
            // Runs what the tap posted, such as the progress update and the form's move to the
            // next question, before the next question's cell is looked up.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 评估, then waits for the price page or a toast. */
    private static void evaluate(CountPriceActivity price) {
        // Without the reset, a toast left over from an earlier step would end the wait below at
        // once.
        ShadowToast.reset();
        click(price, R.id.bt_topg);
        // Either outcome ends the wait, and the callers assert which one happened.
        waitFor(() -> shadowOf(price).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
    }

    private static Map<String, String> lastOrder() {
        // If no order has been recorded, the index is -1 and get throws IndexOutOfBoundsException.
        return backend.orders.get(backend.orders.size() - 1);
    }

    @Test
    public void aHomeTileOpensTheCategoryItsBrandsAndGoodsAndAModelOpensItsQuestions() {
        TypeActivity type = category(0);
        assertEquals("手机", text(type, R.id.bartitle));
        assertEquals(asList("苹果", "华为", "小米", "OPPO"), rows(type, R.id.parentListview, R.id.parentTypeName));
        assertEquals(asList("苹果 iPhone 8", "苹果 iPhone X", "苹果 iPhone 11"), rows(type, R.id.subListview, R.id.subtypename));
        View badge = list(type, R.id.subListview).getChildAt(0).findViewById(R.id.itemno);
        assertEquals("1", ((TextView) badge).getText().toString());
        // The rank badge of the first model reads 1 and uses the red rounded background; the check
        // compares the resource the drawable was inflated from.
        assertEquals(R.drawable.textviewborder_redradius, shadowOf(badge.getBackground()).getCreatedFromResId());

        // Position 2 is 小米 in the brand list checked above.
        list(type, R.id.parentListview).performItemClick(null, 2, 2);
        waitFor(() -> rows(type, R.id.subListview, R.id.subtypename).equals(asList("小米 8", "小米 9")));

        ListView drop = list(type, R.id.typelistview);
        assertEquals(View.GONE, drop.getVisibility());
        // Tapping the title opens the category drop-down. Choosing a row closes it, renames the
        // title, and reloads both the brands and the goods.
        click(type, R.id.bartitle);
        assertEquals(View.VISIBLE, drop.getVisibility());
        assertEquals(asList("手机", "平板", "笔记本"), rows(type, R.id.typelistview, R.id.menuGridName));
        drop.performItemClick(null, 1, 1);
        assertEquals(View.GONE, drop.getVisibility());
        assertEquals("平板", text(type, R.id.bartitle));
        waitFor(() -> rows(type, R.id.subListview, R.id.subtypename).equals(asList("苹果 iPad Air 2")));
        assertEquals(asList("苹果", "华为", "小米"), rows(type, R.id.parentListview, R.id.parentTypeName));

        list(type, R.id.subListview).performItemClick(null, 0, 0);
        CountPriceActivity price = questions(next(type));
        assertEquals("苹果 iPad Air 2", text(price, R.id.cptitle));
        assertEquals(asList("1.内存", "2.网络制式", "3.屏幕外观", "4.外壳边框", "5.维修情况"),
                rows(price, R.id.pglistview, R.id.pgname).subList(0, 5));
        assertTrue(rows(price, R.id.pglistview, R.id.pgname).get(5).startsWith("6.使用情况（可多选"));
    }

    @Test
    public void enterInTheSearchFieldFindsModelsAndAResultOpensItsQuestions() {
        SearchActivity search = search(category(0), "iphone");
        waitFor(() -> list(search, R.id.searchlist).getCount() > 0);
        assertEquals(asList("苹果 iPhone 8", "苹果 iPhone X", "苹果 iPhone 11"), rows(search, R.id.searchlist, R.id.pname));
        assertEquals("当前回收均价：¥1100 元", rows(search, R.id.searchlist, R.id.pprice).get(0));

        ((EditText) search.findViewById(R.id.searchtext)).setText("华为");
        click(search, R.id.tosearch);
        waitFor(() -> rows(search, R.id.searchlist, R.id.pname).get(0).startsWith("华为"));
        assertEquals(asList("华为 P20", "华为 Mate 20", "华为 MatePad 10.4", "华为 MateBook D 14"),
                rows(search, R.id.searchlist, R.id.pname));

        ListView results = list(search, R.id.searchlist);
        // Only the row's topg button opens the question form. A row built fresh for position 1, 华为
        // Mate 20, carries the same click handler.
        results.getAdapter().getView(1, null, results).findViewById(R.id.topg).performClick();
        CountPriceActivity price = questions(next(search));
        assertEquals("华为 Mate 20", text(price, R.id.cptitle));
    }

    @Test
    public void answeringTheQuestionsGivesAPriceRecordedAsAQuote() {
        CountPriceActivity price = model("苹果", "苹果 iPhone X");
        assertEquals("0%", text(price, R.id.progressBarPercentage));
        answer(price, 0, 2);
        // Progress counts six questions, 0 to 5, so one answer gives 1/6 = 16.7%, shown as 17%.
        assertEquals("评估进度 17%", text(price, R.id.progressTxt));
        answer(price, 1, 1);
        // Row 0 still shows its choice, option 2 = 256G, after the form has moved on to later
        // questions.
        assertEquals("256G", ((TextView) list(price, R.id.pglistview).getChildAt(0).findViewById(R.id.txtSelectedVal)).getText().toString());

        // Option 2 of the screen question has a photo icon; tapping it opens ShowImg with that
        // option's description.
        View photo = option(price, 2, 2).findViewById(R.id.itemimg);
        assertEquals(View.VISIBLE, photo.getVisibility());
        photo.performClick();
        ShowImg shown = next(price);
        assertEquals("强光下能清楚看到划痕，或屏幕边角有磕碰", text(shown, R.id.showimg_info));

        // cells the grid recycles for another option show that option alone
        GridView screen = (GridView) photo.getParent().getParent();
        // The cell is fetched before answering, so the check below is on the very view that was
        // tapped.
        View chosen = option(price, 2, 1);
        answer(price, 2, 1);
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.rightpng).getVisibility());
        // Passing the ticked cell as convertView for option 3 makes the adapter rebind it, so the
        // tick must be cleared and the tag rebuilt for the new option.
        View cell = screen.getAdapter().getView(3, chosen, screen);
        assertEquals(View.GONE, cell.findViewById(R.id.rightpng).getVisibility());
        assertTrue(((String) cell.getTag(R.id.tag_flag)).contains("##2014##3##"));
        // The photo cell, rebound for option 0, hides the icon because option 0 has none.
        assertEquals(View.GONE, screen.getAdapter().getView(0, (View) photo.getParent(), screen).findViewById(R.id.itemimg).getVisibility());
        // Answers question 3 with option 0 and question 4 with option 1. Question 5 is still open,
        // so 评估 stays disabled.
        answer(price, 3, 0, 1);
        assertFalse(price.findViewById(R.id.bt_topg).isEnabled());
        answer(price, 5, 0);
        // Six of six counted questions are now answered. Question 6, the multiple-choice usage
        // question, is answered afterwards and not needed to enable 评估.
        assertEquals("100%", text(price, R.id.progressBarPercentage));
        assertTrue(price.findViewById(R.id.bt_topg).isEnabled());
        answer(price, 6, 0);
        evaluate(price);

        PingGuJG result = next(price);
        waitFor(() -> text(result, R.id.pinggu_numbers).length() > 0);
        // 1900 + 256G 300 - 港澳版 80 - 轻微划痕 60 - 轻微磨损 40 - 进水或受潮 300
        assertEquals("¥ 1720", text(result, R.id.pricetx));
        assertEquals("51", text(result, R.id.downtx));
        assertEquals("2840", text(result, R.id.total));
        assertEquals("苹果 iPhone X", text(result, R.id.productname));
        assertTrue(text(result, R.id.pinggu_numbers).matches("已有\\d+人通过乐回收卖旧手机换了钱"));
        GridView answers = result.findViewById(R.id.desctext_gridview);
        // There is one entry per answered question, seven in all, including the usage question.
        assertEquals(7, answers.getAdapter().getCount());
        assertEquals("进水或受潮", ((TextView) answers.getAdapter().getView(6, null, answers).findViewById(R.id.infotypename)).getText().toString());

        Map<String, String> quote = lastOrder();
        // The price page's order id, status 0 and price 1720 must all match the order the backend
        // stored.
        assertEquals(result.getIntent().getStringExtra("order_id"), quote.get("orderid"));
        assertEquals("0", quote.get("status"));
        assertEquals("1720", quote.get("price"));
    }

    @Test
    public void theCouponIsClaimedOnceForTheQuote() {
        CountPriceActivity price = model("华为", "华为 P20");
        // Picks option 0 for each of questions 0 to 6.
        answer(price, 0, 0, 0, 0, 0, 0, 0);
        evaluate(price);
        PingGuJG result = next(price);
        click(result, R.id.resultAddCoupon);
        // The claim page is built by hand from the intent the price page started, so it runs with
        // exactly that quote's extras.
        Intent claim = shadowOf(result).getNextStartedActivityForResult().intent;
        CouponActivity coupon = Robolectric.buildActivity(CouponActivity.class, claim).setup().get();
        // Submit stays disabled while the WeChat field is empty.
        assertFalse(coupon.findViewById(R.id.couponSubmit).isEnabled());
        ((EditText) coupon.findViewById(R.id.couponWechat)).setText("wx_lehuishou");
        click(coupon, R.id.couponSubmit);
        waitFor(coupon::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", lastOrder().get("coupon"));
        assertEquals("wx_lehuishou", lastOrder().get("ticket"));
        // Hands the coupon page's result back to the price page, as returning from it would. That
        // turns the button into 已领取 and disables it.
        shadowOf(result).receiveResult(claim, shadowOf(coupon).getResultCode(), shadowOf(coupon).getResultIntent());
        assertEquals("已领取", text(result, R.id.resultAddCoupon));
        assertFalse(result.findViewById(R.id.resultAddCoupon).isEnabled());

        // Reusing the same intent makes a second claim for the same quote; it is refused with a
        // toast and the page stays open.
        CouponActivity again = Robolectric.buildActivity(CouponActivity.class, claim).setup().get();
        ((EditText) again.findViewById(R.id.couponWechat)).setText("wx_other");
        click(again, R.id.couponSubmit);
        waitFor(() -> "已领取过环保券".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void thePriceIsFlooredAndRefusalsShowTheirMessages() {
        // every deduction on a 1100 model: floored at a tenth of the base price
        CountPriceActivity worst = model("苹果", "苹果 iPhone 8");
        // Takes the last listed option of questions 0 to 5; these are the deductions on the 1100
        // model.
        answer(worst, 0, 0, 2, 3, 2, 3, 3);
        // Question 6 is multiple choice, so tapping options 0 to 4 of it in turn selects all five
        // problems.
        for (int problem = 0; problem < 5; problem++) {
            answer(worst, 6, problem);
        }
        evaluate(worst);
        // The deductions exceed the base price, so the floor applies: 1100 / 10 = 110.
        assertEquals("¥ 110", text(next(worst), R.id.pricetx));
        // Kept so that the end of the test can check that none of the refusals below recorded a
        // quote.
        int quotes = backend.orders.size();

        CountPriceActivity price = model("苹果", "苹果 iPhone 8");
        ShadowToast.reset();
        click(price, R.id.bt_topg);
        // With nothing answered, the refusal toast is already there right after the click, with no
        // wait.
        assertEquals("抱歉，请核查是否有漏网之鱼", ShadowToast.getTextOfLatestToast());

        // Question 0 option 1 with question 1 option 0 is a combination that has no configuration;
        // its toast comes later, so the test waits for it.
        answer(price, 0, 1, 0);
        waitFor(() -> "抱歉，您选择的配置不存在，请重新选择！".equals(ShadowToast.getTextOfLatestToast()));
        answer(price, 2, 0, 0, 0, 0);
        evaluate(price);
        // Even with every question answered, the bad combination makes 评估 refuse.
        assertEquals("所选配置有误", ShadowToast.getTextOfLatestToast());

        CountPriceActivity unpriced = model("OPPO", "OPPO R15");
        answer(unpriced, 0, 1, 0, 0, 0, 0, 0);
        evaluate(unpriced);
        // A model with no price gives this toast instead of a price page.
        assertEquals("暂无价格，联系在线客服报价", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(unpriced).getNextStartedActivity());
        assertEquals(quotes, backend.orders.size());
    }

    @Test
    public void aSearchWithoutMatchShowsTheEmptyViewWithItsNewModelLink() {
        SearchActivity search = search(category(0), "小米");
        waitFor(() -> list(search, R.id.searchlist).getCount() > 0);
        View empty = search.findViewById(R.id.search_empty_view);
        // 小米 has matches, so the empty view stays hidden.
        assertEquals(View.GONE, empty.getVisibility());

        ((EditText) search.findViewById(R.id.searchtext)).setText("诺基亚");
        click(search, R.id.tosearch);
        waitFor(() -> list(search, R.id.searchlist).getCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());

        TextView info = search.findViewById(R.id.info_text_view);
        Spanned text = (Spanned) info.getText();
        // The first clickable span in the info text is the 提交新型号 link; clicking it must open
        // WebViewctivity with the new-model page's url extra.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("提交新型号", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(info);
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(WebViewctivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.recycle-demo.example/m/new_sub.php", page.getStringExtra("url"));
    }

}
