/*
 * Robolectric tests that drive the order-management screens end to end against the test backend.
 * Each test first seeds state through backend calls: login, order, ship and staff. It then opens
 * the hub through hub(), and each tab through tab(). Finally it checks the lists, rows, toasts and
 * started activities, and how the backend's order records change. The session held by UserUtil is
 * shared by the screens and the helpers, which is why it is cleared around every test. Steps that
 * depend on a backend answer are polled with waitFor rather than asserted at once.
 */
package com.melnorel.lehuishou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnorel.lehuishou.adpter.DiscussAdapter;
import com.melnorel.lehuishou.bean.MyOrderBean;
import com.melnorel.lehuishou.ui.ActivityOrderGridViewItem;
import com.melnorel.lehuishou.ui.CouponActivity;
import com.melnorel.lehuishou.ui.Discuss;
import com.melnorel.lehuishou.ui.MyOrderActivity;
import com.melnorel.lehuishou.ui.OneActivity;
import com.melnorel.lehuishou.ui.OrderCenter;
import com.melnorel.lehuishou.ui.OrderList;
import com.melnorel.lehuishou.ui.QualityListvitemActivity;
import com.melnorel.lehuishou.ui.UserInfoFragment;
import com.melnorel.lehuishou.ui.activity_order_detail_pinggu;
import com.melnorel.lehuishou.util.UserUtil;

import java.util.List;
import java.util.Map;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in by SMS and manage my orders (list, cancel, ship, detail, rate, bank account, reviews). */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends AppTest {
    /**
     * Main account for these tests; tests that need an account with no orders of this phone log in
     * with other numbers instead.
     */
    private static final String PHONE = "13800138000";

    /**
     * Running before and after every test means no token or username left by one test reaches the
     * next, whatever order the tests run in.
     */
    @Before
    @After
    public void clearSession() {
        UserUtil.getInstance().clearSession();
    }

    // ---- backend paths (the buyer's side and its staff) ----

    /** Logs phone in through getSMS and userlogin and keeps the session as OrderCenter does. */
    private static String login(String phone) {
        // The code requested with type "login" is read back from backend.smsCodes, so the login
        // always uses the code the backend actually issued.
        post("getSMS", "usertel", phone, "type", "login");
        String code = backend.smsCodes.get(phone);
        // The "msg" of the userlogin answer is the token; storing it and the username on UserUtil
        // lets screens opened afterwards send it.
        String token = (String) post("userlogin", "usertel", phone, "smscode", code).get("msg");
        UserUtil.getInstance().setUsername(phone);
        UserUtil.getInstance().setToken(token);
        return token;
    }

    /** A quote placed as a live order of phone ("0" mail, "1" pickup); the backend's record of it. */
    private static Map<String, String> order(String phone, String method) {
        // quote() yields the orderid, and placeNewOrder turns it into a live order of phone with
        // an SMS code of type "order" taken fresh from the backend.
        String orderid = quote().get("orderid");
        post("getSMS", "usertel", phone, "type", "order");
        post("placeNewOrder", "orderid", orderid, "contact", "张三", "usertel", phone, "method", method, "city", "深圳",
                "payid", "2", "username", "张三", "account", phone, "source", "3", "smscode", backend.smsCodes.get(phone));
        // The scan is synchronized on backend.orders, and the map returned is the backend's own
        // record rather than a copy; tests can therefore waitFor its "status" or "evaluate" to
        // change.
        synchronized (backend.orders) {
            for (Map<String, String> o : backend.orders) if (o.get("orderid").equals(orderid)) return o;
        }
        // Reached only when placeNewOrder added no record carrying that orderid.
        throw new AssertionError("no order " + orderid);
    }

    /**
     * Records express data with the buyer's token; the tracking number is built from the record's
     * id, so id 7 gives SF1007. After this the order drops out of the Treat tab and lists under
     * Inspection.
     */
    private static void ship(Map<String, String> o, String token) {
        post("updateExpressInfo", "token", token, "orderid", o.get("orderid"), "express_com", "1",
                "express_num", "SF100" + o.get("id"), "feetype", "1", "express_fee", "12");
    }

    /** The buyer's staff move an order on: POST /admin/order. */
    private static void staff(Map<String, String> o, String status) {
        // Asserting flag "0" makes a refused staff step fail here rather than later. The
        // actualprice 980 reappears as the detail's actual price and as the report's deal price.
        // The six "|"-separated items give the detail grid its 6 cells, and give the report rows 0
        // and 1 their match and mismatch.
        assertEquals("0", post("admin/order", "orderid", o.get("orderid"), "status", status, "actualprice", "980",
                "actualdesc", "一致|不一致|一致|一致|一致|一致").get("flag"));
    }

    // ---- screen helpers ----

    private static MyOrderActivity hub() {
        // setup() runs create, start and resume, so the hub is live before a test taps it.
        return Robolectric.buildActivity(MyOrderActivity.class).setup().get();
    }

    /** Taps an entry of the hub and opens the order tab it starts. */
    private static Activity tab(Activity hub, int entry) {
        // next(hub) returns the activity that this tap started.
        click(hub, entry);
        return next(hub);
    }

    /** The list of an order tab once its getOrderlist answer is shown. */
    private static ListView list(Activity tab) {
        // Checking that the view exists before casting avoids a null dereference. A non-null
        // adapter is the sign that the list answer has been bound.
        waitFor(() -> tab.findViewById(R.id.orderlist) != null
                && ((ListView) tab.findViewById(R.id.orderlist)).getAdapter() != null);
        return tab.findViewById(R.id.orderlist);
    }

    /**
     * Passing no convertView makes the adapter build a fresh row view.
     */
    private static View row(ListView list, Map<String, String> o) {
        return row(list, o, null);
    }

    /** The row of order o, drawn into convertView as the list recycles rows. */
    private static View row(ListView list, Map<String, String> o, View convertView) {
        // Linear search by orderid over the adapter's items. It returns null when the order is not
        // in this tab, which the tests use to assert absence. Each call binds a view anew, so a
        // View returned earlier does not follow later list changes.
        for (int i = 0; i < list.getCount(); i++) {
            MyOrderBean b = (MyOrderBean) list.getAdapter().getItem(i);
            if (b.getOrderid().equals(o.get("orderid"))) return list.getAdapter().getView(i, convertView, list);
        }
        return null;
    }

    /** Scrolls to the bottom and drags a finger up there. */
    private static void dragAtTheBottom(ScrollView scroll) {
        // A y far past any content is clamped by ScrollView to its maximum, leaving the view at
        // the bottom.
        scroll.scrollTo(0, 100000);
        // Every event shares one downTime and eventTime t.
        long t = SystemClock.uptimeMillis();
        // Down at y 300, moves to 200 then 100, up at 100: a 200-pixel upward drag at x 10.
        int[][] drag = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_UP, 100}};
        for (int[] e : drag) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
     */
    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Only sets the text; unlike OrderTest's type, it does not idle the main looper afterwards.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * The spinner's items may arrive with a backend answer, so this waits until the adapter holds
     * more than position items; position 5 needs 6. Idling the looper lets the selection listener
     * run before the test moves on.
     */
    private static void pick(Activity a, int spinner, int position) {
        Spinner s = a.findViewById(spinner);
        waitFor(() -> s.getAdapter().getCount() > position);
        s.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses OK on the latest AlertDialog, then idles the main looper so the work posted by the
     * click handler runs.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity consumes the intent, so two calls report two different starts.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps 订单中心 on home and logs phone in by SMS on the screen it opens; the hub it then starts. */
    private static MyOrderActivity logInBySms(MainActivity home, String phone) {
        // The flow waits for the "发送成功" toast before reading the code, so the code exists in
        // backend.smsCodes. It waits for the login screen to finish before taking the hub it
        // started.
        click(home, R.id.orderCenter);
        OrderCenter login = next(home);
        type(login, R.id.loginphone, phone);
        click(login, R.id.logingetsms);
        waitFor(() -> "发送成功".equals(toast()));
        type(login, R.id.smscode, backend.smsCodes.get(phone));
        click(login, R.id.login);
        waitFor(() -> login.isFinishing());
        return next(login);
    }

    // ---- jobs ----

    @Test
    public void logInBySmsThenHubThenLogOut() {
        // Logging in from home must set the session and show the phone on the hub.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyOrderActivity hub = logInBySms(home, PHONE);
        assertEquals(PHONE, UserUtil.getInstance().getUsername());
        assertEquals(PHONE, text(hub, R.id.username));

        // With a session present, the home entry now starts MyOrderActivity directly.
        click(home, R.id.orderCenter);
        assertEquals(MyOrderActivity.class.getName(), started(home));

        // Logging out drops the token and sends the user back to MainActivity.
        click(hub, R.id.myOrderLogoutButton);
        assertNull(UserUtil.getInstance().getToken());
        assertEquals(MainActivity.class.getName(), started(hub));
    }

    @Test
    public void listsMyOrdersByStatus() {
        // Three orders in three states: waiting is a placed mail order, shipped has express info,
        // and dealt is a pickup order moved by staff with "8". The all-orders tab holds every one
        // of them, while each status tab holds only its own.
        String token = login(PHONE);
        Map<String, String> waiting = order(PHONE, "0");
        Map<String, String> shipped = order(PHONE, "0");
        ship(shipped, token);
        Map<String, String> dealt = order(PHONE, "1");
        staff(dealt, "8");
        MyOrderActivity hub = hub();

        ListView all = list(tab(hub, R.id.orderlist));
        assertEquals("待发货", ((TextView) row(all, waiting).findViewById(R.id.ostatus)).getText().toString());
        assertTrue(row(all, shipped) != null && row(all, dealt) != null);

        Activity treatTab = tab(hub, R.id.OrderTreat);
        ListView treat = list(treatTab);
        assertTrue(row(treat, waiting) != null && row(treat, shipped) == null && row(treat, dealt) == null);
        // btnReceive on a waiting row starts CouponActivity, carrying that order's orderid.
        row(treat, waiting).findViewById(R.id.btnReceive).performClick();
        Intent claim = shadowOf(treatTab).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals(waiting.get("orderid"), claim.getStringExtra("orderid"));

        ListView inspecting = list(tab(hub, R.id.OrderInspection));
        assertTrue(row(inspecting, shipped) != null && row(inspecting, waiting) == null);

        ListView done = list(tab(hub, R.id.OrderComplete));
        assertTrue(row(done, dealt) != null && row(done, shipped) == null);
    }

    @Test
    public void cancelAnOrder() {
        login(PHONE);
        Map<String, String> older = order(PHONE, "1");
        Map<String, String> o = order(PHONE, "1");
        MyOrderActivity hub = hub();
        ListView treat = list(tab(hub, R.id.OrderTreat));
        // Row count taken before cancelling; each cancel should drop one row, so 3 rows become 2
        // and then 1.
        int rows = treat.getAdapter().getCount();
        View olderRow = row(treat, older);   // bound before the first cancel moves it up
        row(treat, o).findViewById(R.id.btnCancel).performClick();
        confirm();
        // Waiting for the backend record to read "9" confirms the cancel reached the backend
        // before the list is checked.
        waitFor(() -> "9".equals(o.get("status")));
        waitFor(() -> "取消成功!".equals(toast()));
        assertEquals(rows - 1, treat.getAdapter().getCount());
        // olderRow was drawn before the list changed. The backend then cancelling older shows that
        // the button acts on the order the row was bound to.
        olderRow.findViewById(R.id.btnCancel).performClick();
        confirm();
        waitFor(() -> "9".equals(older.get("status")));
        // The list reloads asynchronously, so the count is polled rather than asserted.
        waitFor(() -> treat.getAdapter().getCount() == rows - 2);
        assertNull(row(treat, older));
    }

    @Test
    public void shipTheParcel() {
        // Position 1 of the express-company spinner yields "中通快递" in the record, and position 1 of
        // the fee spinner yields feetype "1".
        login(PHONE);
        Map<String, String> o = order(PHONE, "0");
        MyOrderActivity hub = hub();
        Activity treatTab = tab(hub, R.id.OrderTreat);
        ListView treat = list(treatTab);
        row(treat, o).findViewById(R.id.btnOrderSend).performClick();
        Activity send = next(treatTab);
        pick(send, R.id.kdgs, 1);
        pick(send, R.id.fkfs, 1);
        type(send, R.id.kddh, "ZT20240001");
        type(send, R.id.kdfy, "15");
        click(send, R.id.tosend);
        // Status "2" is recorded when the send form is accepted; only afterwards does the screen
        // finish with its toast.
        waitFor(() -> "2".equals(o.get("status")));
        waitFor(() -> send.isFinishing());
        assertEquals("发货成功!", toast());
        assertEquals("中通快递", o.get("express"));
        assertEquals("ZT20240001", o.get("expressno"));
        assertEquals("1", o.get("feetype"));
        assertEquals("15", o.get("express_fee"));
    }

    @Test
    public void orderDetailTrackingAndInspectionReport() {
        // A shipped order moved by staff with "4" lists under the Complete tab.
        String token = login(PHONE);
        Map<String, String> o = order(PHONE, "0");
        ship(o, token);
        staff(o, "4");
        MyOrderActivity hub = hub();
        Activity doneTab = tab(hub, R.id.OrderComplete);
        ListView done = list(doneTab);
        row(done, o).findViewById(R.id.btnOrderDetails).performClick();
        Activity info = next(doneTab);
        // The orderid text matching means the detail answer has been bound.
        waitFor(() -> text(info, R.id.txtOrderInfo_OrderId).equals(o.get("orderid")));
        assertEquals("980", text(info, R.id.txtOrderInfo_ActualPrice));
        assertEquals(6, ((AdapterView<?>) info.findViewById(R.id.orderInfo_gridview)).getAdapter().getCount());

        // The logistics screen shows the tracking number in parentheses and the latest remark.
        click(info, R.id.imageOrderLogistics);
        Activity logistics = next(info);
        waitFor(() -> text(logistics, R.id.txtLogisticsRemark1).length() > 0);
        assertEquals("(" + o.get("expressno") + ")", text(logistics, R.id.txtLogisticsNo));
        assertEquals("快件已签收，签收人：回收中心", text(logistics, R.id.txtLogisticsRemark1));

        // Report rows 0 and 1 follow the first two actualdesc items, "一致" and "不一致".
        click(info, R.id.btnLookQuality);
        Activity quality = next(info);
        ListView report = quality.findViewById(R.id.quality_listview);
        View match = report.getAdapter().getView(0, null, report);
        View mismatch = report.getAdapter().getView(1, null, report);
        assertTrue(shown(match, R.id.quality_item_true) && !shown(match, R.id.quality_item_false));
        assertTrue(shown(mismatch, R.id.quality_item_false) && !shown(mismatch, R.id.quality_item_true));
        assertEquals("成交价：980", text(quality, R.id.chengjiao_price));
    }

    @Test
    public void rateAFinishedOrder() {
        // Good-rate count read before rating; the new 4-star review must raise it by one, from 12
        // to 13 for example.
        login(PHONE);
        Map<String, String> o = order(PHONE, "1");
        staff(o, "8");
        Object good = ((Map<?, ?>) post("getComments").get("msg")).get("goodrate");
        MyOrderActivity hub = hub();
        Activity doneTab = tab(hub, R.id.OrderComplete);
        ListView done = list(doneTab);
        row(done, o).findViewById(R.id.btnEvaluate).performClick();
        Activity rate = next(doneTab);
        ((RatingBar) rate.findViewById(R.id.server_sd)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.express_sd)).setRating(5);
        type(rate, R.id.eval_info, "估价准确，打款很快");
        click(rate, R.id.btnAddEvaluate);
        // The record's "evaluate" becoming "1" marks the rating as stored.
        waitFor(() -> "1".equals(o.get("evaluate")));
        waitFor(() -> rate.isFinishing());
        assertEquals("评价成功！", toast());
        // Page 1 with size 1 is expected to hold this new review.
        Map<?, ?> reviews = (Map<?, ?>) post("getComments", "page", "1", "size", "1").get("msg");
        Map<?, ?> first = (Map<?, ?>) ((List<?>) reviews.get("comments")).get(0);
        assertEquals(Integer.parseInt((String) good) + 1, Integer.parseInt((String) reviews.get("goodrate")));
        assertEquals("估价准确，打款很快", first.get("content"));
        assertEquals("4", first.get("service_sd"));
        assertEquals("5", first.get("express_sd"));
    }

    @Test
    public void bankAccountIsSavedAndComesBack() {
        // Its own number, so the saved bank account does not touch other tests' accounts.
        login("13700137000");
        MyOrderActivity hub = hub();
        click(hub, R.id.userinfo);
        Activity me = next(hub);
        click(me, R.id.banksetting);
        Activity bank = next(me);
        // Bank position 5 must come back selected when the screen reopens.
        pick(bank, R.id.khyh, 5);
        type(bank, R.id.yhzh, "6225880112345678");
        type(bank, R.id.khmc, "李四");
        click(bank, R.id.toedit);
        waitFor(() -> bank.isFinishing());
        assertEquals("设置成功!", toast());

        // The second opening reads the saved values back, so each field is polled until the answer
        // is bound.
        click(me, R.id.banksetting);
        Activity again = next(me);
        waitFor(() -> text(again, R.id.yhzh).equals("6225880112345678"));
        assertEquals("李四", text(again, R.id.khmc));
        Spinner bankName = again.findViewById(R.id.khyh);
        waitFor(() -> bankName.getSelectedItemPosition() == 5);
    }

    @Test
    public void currentOrderAndItsParcelTrace() throws Exception {
        // Order placed and shipped first; the session is then cleared so the hub comes from the
        // SMS login path.
        Map<String, String> o = order(PHONE, "0");
        ship(o, login(PHONE));
        UserUtil.getInstance().clearSession();
        MyOrderActivity hub = logInBySms(Robolectric.buildActivity(MainActivity.class).setup().get(), PHONE);
        // The hub's current-order area shows this orderid, and a method "0" order reads as
        // mail-in.
        waitFor(() -> text(hub, R.id.ordernum).equals(o.get("orderid")));
        assertEquals("邮寄回收", text(hub, R.id.ordertype));

        click(hub, R.id.noworderShowExpress);
        Activity trace = next(hub);
        ListView rows = trace.findViewById(R.id.orderExpressList);
        waitFor(() -> rows.getAdapter() != null);
        // The first trace entry must mention the tracking number.
        View first = rows.getAdapter().getView(0, null, rows);
        assertTrue(((TextView) first.findViewById(R.id.expressTraceContext)).getText().toString()
                .contains("揽收，运单号：" + o.get("expressno")));
        click(trace, R.id.orderExpressBack);
        assertTrue(trace.isFinishing());
        hub.onBackPressed();
        assertTrue(hub.isFinishing());

        Robolectric.buildActivity(MyOrderActivity.class).setup().pause().stop().destroy();   // left at once
        // The pause lets the destroyed screen's request get answered while the test is still
        // running.
        Thread.sleep(500);
        waitFor(() -> true);                 // its order reply arrives with no screen to fill
    }

    @Test
    public void readReviewsPageByPage() throws Exception {
        // Counts all stored reviews with size 999, then tops them up to 25 by placing, dealing and
        // commenting orders; 18 existing reviews add 7.
        String token = login("13600136000");
        int total = ((List<?>) ((Map<?, ?>) post("getComments", "page", "1", "size", "999").get("msg")).get("comments")).size();
        for (; total < 25; total++) {
            Map<String, String> o = order("13600136000", "1");
            staff(o, "8");
            post("comment", "id", o.get("id"), "token", token, "type", "0", "mark", "5", "content", "第" + total + "条好评",
                    "mark_pay", "5.0", "mark_op", "5.0", "mark_service", "5.0");
        }
        int all = total;
        Discuss discuss = Robolectric.buildActivity(Discuss.class).setup().get();
        ListView list = discuss.findViewById(R.id.discusslist);
        // The first page shows 20 reviews.
        waitFor(() -> list.getAdapter().getCount() == 20);
        assertTrue(text(discuss, R.id.discusstx).startsWith("已累计服务"));

        ScrollView scroll = discuss.findViewById(R.id.scroll);
        // Dragging at the bottom loads the next page; with 25 reviews, 20 + 5 gives all.
        dragAtTheBottom(scroll);
        waitFor(() -> list.getAdapter().getCount() == all);
        dragAtTheBottom(scroll);             // the last page is in: a further drag loads nothing
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(all, list.getAdapter().getCount());

        // A hand-built item added straight to the adapter is drawn at position all, just after the
        // last loaded review.
        com.melnorel.lehuishou.bean.Discuss guest = new com.melnorel.lehuishou.bean.Discuss();
        guest.setUsername("王五");
        ((DiscussAdapter) list.getAdapter()).addItem(java.util.Collections.singletonList(guest));
        View row = list.getAdapter().getView(all, null, list);
        assertEquals("王五", ((TextView) row.findViewById(R.id.discussname)).getText().toString());
    }

    @Test
    public void leftoverScreensOpen() {
        // Opens older screens only to check that each starts and shows its basic content.
        login(PHONE);
        OrderList pager = Robolectric.buildActivity(OrderList.class).setup().get();
        // tv_three moves the pager to item 2, the third page counting from zero.
        click(pager, R.id.tv_three);
        assertEquals(2, ((android.support.v4.view.ViewPager) pager.findViewById(R.id.vpager_four)).getCurrentItem());
        Robolectric.buildActivity(OneActivity.class).setup();
        waitFor(() -> "数据加载失败".equals(toast()));
        Robolectric.buildActivity(ActivityOrderGridViewItem.class).setup();
        Robolectric.buildActivity(QualityListvitemActivity.class).setup();
        Robolectric.buildActivity(activity_order_detail_pinggu.class).setup();

        // Stores a bank account for this user; the fragment must show the number, and the bank
        // name it resolves from the stored code.
        post("updateUserInfo", "token", UserUtil.getInstance().getToken(),
                "userinfo", "{\"bank\":\"3\",\"banknum\":\"6222000011112222\",\"bankuser\":\"张三\"}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before the wait starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserInfoFragment()).commitNow();
        waitFor(() -> text(host, R.id.bankno).equals("6222000011112222"));
        assertEquals("中国工商银行", text(host, R.id.bankname));
        click(host, R.id.bankedit);
        // bankedit passes the account holder to the started screen as "uname".
        assertEquals("张三", shadowOf(host).getNextStartedActivity().getStringExtra("uname"));
    }

    // ---- rules ----

    @Test
    public void wrongSmsCodeIsRefused() {
        // The getSMS tap starts one resend-countdown thread, and destroying the screen must end
        // it; the count taken here is the baseline.
        long timers = timerThreads();
        ActivityController<OrderCenter> screen = Robolectric.buildActivity(OrderCenter.class).setup();
        OrderCenter login = screen.get();
        type(login, R.id.loginphone, PHONE);
        click(login, R.id.logingetsms);
        waitFor(() -> backend.smsCodes.containsKey(PHONE) && "发送成功".equals(toast()));
        // Appending "9" makes the typed code differ from the issued one.
        type(login, R.id.smscode, backend.smsCodes.get(PHONE) + "9");
        click(login, R.id.login);
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(UserUtil.getInstance().getToken());
        // A refused login starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(timers + 1, timerThreads());   // the resend countdown
        screen.pause().stop().destroy();
        waitFor(() -> timerThreads() == timers);
    }

    @Test
    public void foreignOrUnknownTokenSeesNoOrders() {
        // PHONE owns an order, but another number is logged in, so its list is empty and the
        // current-order buttons start nothing.
        order(PHONE, "1");
        login("13500135000");
        MyOrderActivity hub = hub();
        assertEquals(0, list(tab(hub, R.id.orderlist)).getAdapter().getCount());
        for (int button : new int[]{R.id.noworderShowExpress, R.id.send, R.id.getmoney}) click(hub, button);
        assertNull(shadowOf(hub).getNextStartedActivity());

        // An unknown token makes the tab send the user to the OrderCenter login screen.
        UserUtil.getInstance().setToken("no-such-token");
        Activity tab = tab(hub, R.id.orderlist);
        waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
        assertEquals(OrderCenter.class.getName(), started(tab));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rowButtonsFollowTheStatus() {
        // Five orders in five states. Each expected string holds visibility bits in the order of
        // ids. For example, "1101" is a placed mail order showing send, cancel and details, while
        // pickup "0101" lacks send.
        String token = login(PHONE);
        Map<String, String> mail = order(PHONE, "0");
        Map<String, String> pickup = order(PHONE, "1");
        Map<String, String> shipped = order(PHONE, "0");
        ship(shipped, token);
        Map<String, String> inspected = order(PHONE, "1");
        staff(inspected, "4");
        Map<String, String> dealt = order(PHONE, "1");
        staff(dealt, "8");
        MyOrderActivity hub = hub();
        ListView all = list(tab(hub, R.id.orderlist));
        // send, cancel, rate, details
        int[] ids = {R.id.btnOrderSend, R.id.btnCancel, R.id.btnEvaluate, R.id.btnOrderDetails};
        Object[][] expected = {{mail, "1101"}, {pickup, "0101"}, {shipped, "0001"}, {inspected, "0101"}, {dealt, "0111"}};
        for (Object[] e : expected) {
            View row = row(all, (Map<String, String>) e[0]);
            StringBuilder seen = new StringBuilder();
            for (int id : ids) seen.append(shown(row, id) ? '1' : '0');
            // The message "status/method" names the row that failed.
            assertEquals(((Map<?, ?>) e[0]).get("status") + "/" + ((Map<?, ?>) e[0]).get("method"), e[1], seen.toString());
        }
        // the rated order's row reused for the pickup order
        assertFalse(shown(row(all, pickup, row(all, dealt)), R.id.btnEvaluate));
        // btnReceive is enabled for a placed mail order and disabled for a dealt one.
        assertTrue(row(all, mail).findViewById(R.id.btnReceive).isEnabled());
        assertFalse(row(all, dealt).findViewById(R.id.btnReceive).isEnabled());
    }

    @Test
    public void cancelOfAShippedOrderIsRefused() {
        String token = login(PHONE);
        Map<String, String> o = order(PHONE, "0");
        ship(o, token);
        staff(o, "4");
        MyOrderActivity hub = hub();
        ListView done = list(tab(hub, R.id.OrderComplete));
        // Cancel on an order already moved to "4" is refused by the backend. Its status stays "4"
        // and its row stays listed.
        row(done, o).findViewById(R.id.btnCancel).performClick();
        confirm();
        waitFor(() -> "订单已发货，无法取消".equals(toast()));
        assertEquals("4", o.get("status"));
        assertTrue(row(done, o) != null);
    }
}
