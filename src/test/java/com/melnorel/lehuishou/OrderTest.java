/*
 * Robolectric tests that take a quote through the new-order flow and check the order record in
 * backend.orders. newOrder builds the estimate screen from the quote's backend record and taps
 * through to NewOrderActivity. Tests then fill in contact, city, time or payee and submit. City
 * choice runs through SelectCityActivity and PopupListActivity; back() hands each child's result
 * to its caller. Pickers are dialogs whose columns are found by tag, and settled() treats no
 * showing dialog as all requests answered.
 */
package com.melnorel.lehuishou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melnorel.lehuishou.ui.BankActivity;
import com.melnorel.lehuishou.ui.BindWechatActivity;
import com.melnorel.lehuishou.ui.BookActivity;
import com.melnorel.lehuishou.ui.CityActivity;
import com.melnorel.lehuishou.ui.NewOrderActivity;
import com.melnorel.lehuishou.ui.Order;
import com.melnorel.lehuishou.ui.OrderSubmitResult;
import com.melnorel.lehuishou.ui.PingGuJG;
import com.melnorel.lehuishou.ui.PopupListActivity;
import com.melnorel.lehuishou.ui.SelectCityActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Placing a pickup or mail-in order from a quote, and choosing its city. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTest {
    private static final String PHONE = "13912345678";

    /** The device's address as the geocoder gives it (the platform has no geocoder backend here). */
    @Implements(Geocoder.class)
    public static class ShenzhenGeocoder {
        /**
         * Ignores the coordinates and maxResults and always returns one address whose locality is
         * "深圳市"; the screens under test show it as "深圳".
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("深圳市");
            a.setAddressLine(0, "广东省深圳市南山区科技园");
            return Collections.singletonList(a);
        }
    }

    /** Prices a phone, opens the estimate as the pricing screen does, taps "toreceive". */
    private static NewOrderActivity newOrder() throws Exception {
        // The estimate intent is filled from the quote, and its selectItem from the backend
        // record's desctext.
        Map<String, String> price = quote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PingGuJG.class)
                .putExtra("goodsname", "苹果 iPhone 8").putExtra("goodsimg", "https://img.recycle-shop.example/iphone8.png")
                .putExtra("goods_id", price.get("goods_id")).putExtra("price", price.get("price"))
                .putExtra("order_id", price.get("orderid")).putExtra("forecastDecline", price.get("fall"))
                .putExtra("totalRecycle", price.get("count")).putExtra("selectItem", order(price.get("orderid")).get("desctext"));
        PingGuJG estimate = Robolectric.buildActivity(PingGuJG.class, intent).setup().get();
        click(estimate, R.id.toreceive);
        NewOrderActivity order = next(estimate);
        // The total shows the price with ".00", so price "350" reads "合计回收金额：¥ 350.00".
        assertEquals("合计回收金额：¥ " + price.get("price") + ".00", text(order, R.id.newOrderTotalLabel));
        return order;
    }

    private static Map<String, String> order(String orderid) {
        // Unlike MyOrdersTest's lookup this does not lock the list; it returns the backend's live
        // record, so a later status read sees updates.
        for (Map<String, String> o : backend.orders) {
            if (o.get("orderid").equals(orderid)) {
                return o;
            }
        }
        throw new AssertionError("no order " + orderid);
    }

    /**
     * The order screen's intent carries the quote's orderid as "order_id", which keys the backend
     * record.
     */
    private static String orderid(Activity order) {
        return order.getIntent().getStringExtra("order_id");
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
        // Idling lets text watchers run before the next step, such as the ones that recolour the
        // step labels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Name, phone and the SMS code: the one the backend sent, or a wrong one. */
    private static void contact(Activity order, boolean rightCode) {
        type(order, R.id.usernameText, "张三");
        type(order, R.id.phoneText, PHONE);
        // The old code is removed so the wait can only pass on a newly sent one; a wrong code is
        // the right one with "1" appended.
        backend.smsCodes.remove(PHONE);
        click(order, R.id.getCodeButton);
        waitFor(() -> backend.smsCodes.containsKey(PHONE) && "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(order, R.id.codeText, backend.smsCodes.get(PHONE) + (rightCode ? "" : "1"));
    }

    /** Waits until no progress dialog is showing (the screen's requests have been answered). */
    private static void settled() {
        // Polls until no shown dialog is still showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Finishes child and hands its result to from, as Android does. */
    private static void back(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        // Delivers the child's result code and intent to from, which drives from's
        // onActivityResult.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps city in SelectCityActivity's covered-city grid (P-T is grid 4). */
    private static void pickCoveredCity(Activity order, int cityView, String city) {
        // Linear search of grid 4 for city; performItemClick passes no view, with position
        // doubling as id.
        click(order, cityView);
        SelectCityActivity select = next(order);
        AdapterView<?> grid = select.findViewById(R.id.citiesList4);
        settled();
        int position = 0;
        while (!grid.getAdapter().getItem(position).equals(city)) {
            position++;
        }
        grid.performItemClick(null, position, position);
        back(order, select);
    }

    /** Taps item in the PopupListActivity that select opened with button. */
    private static void popupPick(SelectCityActivity select, int button, String item) {
        click(select, button);
        PopupListActivity popup = next(select);
        AdapterView<?> list = popup.findViewById(R.id.popupDataList);
        // The loop ends only on a match.
        for (int i = 0; ; i++) {
            if (list.getAdapter().getItem(i).equals(item)) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        back(select, popup);
    }

    /** Sets the open picker's columns and taps 确定. */
    private static void pickOptions(int... values) {
        // values[0] goes to the column tagged options1, values[1] to options2, and so on; "submit"
        // confirms the choice.
        Dialog picker = ShadowDialog.getLatestDialog();
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("options" + (i + 1))).setValue(values[i]);
        }
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();
    }

    private static void submit(NewOrderActivity order) {
        click(order, R.id.newOrderNextButton);
        // The title turning to "提交成功" marks the accepted submission.
        waitFor(() -> "提交成功".equals(text(order, R.id.newOrderTitle)));
    }

    @Test
    public void pickupOrderBecomesALiveOrderOfThatPhone() throws Exception {
        NewOrderActivity order = newOrder();
        // Timers counted after newOrder, so the countdown started by contact() is the one that
        // must end.
        long timers = timerThreads();
        assertEquals("选择回收方式", text(order, R.id.newOrderTitle));
        click(order, R.id.newOrderNextButton);
        assertEquals("当面回收", text(order, R.id.newOrderTitle));
        contact(order, true);
        TextView step2 = order.findViewById(R.id.newOrderPickupStep2Label);
        // Step 2's label turns black once contact is filled.
        assertEquals(order.getColor(R.color.black_color), step2.getCurrentTextColor());
        pickCoveredCity(order, R.id.chooseCity, "深圳");
        assertEquals("深圳", text(order, R.id.chooseCity));
        type(order, R.id.addressText, "南山区科技园1号");
        click(order, R.id.pickupTime);
        // Columns 0 and 0 with hour 10 mean today at 10, so March 5 reads "3月5日10时".
        pickOptions(0, 0, 10);
        Calendar today = Calendar.getInstance();
        String time = String.format("%d月%d日10时", today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        assertEquals(time, text(order, R.id.pickupTime));
        click(order, R.id.termText);
        assertTrue(next(order) instanceof BookActivity);
        submit(order);

        Map<String, String> placed = order(orderid(order));
        assertEquals("1", placed.get("status"));
        assertEquals(PHONE, placed.get("usertel"));
        assertEquals("1", placed.get("method"));
        assertEquals("张三", placed.get("contact"));
        assertEquals("深圳", placed.get("city"));
        // The stored address is the city prefixed to the typed street.
        assertEquals("深圳南山区科技园1号", placed.get("address"));
        assertEquals(time, placed.get("atime"));
        assertEquals(order.getColor(R.color.black_color),
                ((TextView) order.findViewById(R.id.newOrderPickupStep3Label)).getCurrentTextColor());
        waitFor(() -> timerThreads() == timers);   // the resend countdown ended with the form
    }

    @Test
    public void mailOrderPaidToABankWithTheCityFromTheDistrictList() throws Exception {
        NewOrderActivity order = newOrder();
        // mailCell selects mail-in; the next step's title then reads "快递回收".
        click(order, R.id.mailCell);
        click(order, R.id.newOrderNextButton);
        assertEquals("快递回收", text(order, R.id.newOrderTitle));
        contact(order, true);

        click(order, R.id.mailChooseCity);
        SelectCityActivity select = next(order);
        settled();
        // Province first, then city; each popup's result goes back to select, and select's own
        // result goes back to the order.
        popupPick(select, R.id.selectProviceButton, "广东省");
        popupPick(select, R.id.selectCityButton, "东莞");
        back(order, select);
        assertEquals("东莞", text(order, R.id.mailChooseCity));

        click(order, R.id.bankCell);
        click(order, R.id.chooseBank);
        // Bank column value 4 gives "招商银行".
        pickOptions(4);
        assertEquals("招商银行", text(order, R.id.chooseBank));
        type(order, R.id.bankNameText, "张三");
        type(order, R.id.bankAccountText, "6225880012345678");
        assertEquals(order.getColor(R.color.black_color),
                ((TextView) order.findViewById(R.id.newOrderMailStep3Label)).getCurrentTextColor());
        submit(order);

        Map<String, String> placed = order(orderid(order));
        assertEquals("1", placed.get("status"));
        assertEquals(PHONE, placed.get("usertel"));
        assertEquals("0", placed.get("method"));
        assertEquals("东莞", placed.get("city"));
        assertEquals("招商银行", placed.get("payname"));
        assertEquals("张三", placed.get("payee"));
        assertEquals("6225880012345678", placed.get("account"));
    }

    @Test
    public void wechatPayeeNeedsABoundAccount() throws Exception {
        // For PHONE, the WeChat cell starts BindWechatActivity; the second number instead fills
        // wxUserName and completes step 3.
        NewOrderActivity order = newOrder();
        click(order, R.id.mailCell);
        click(order, R.id.newOrderNextButton);
        type(order, R.id.phoneText, PHONE);
        click(order, R.id.wxCell);
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        BindWechatActivity bind = next(order);
        click(bind, R.id.bindwechat_close);
        assertTrue(bind.isFinishing());

        type(order, R.id.phoneText, "13800138000");
        click(order, R.id.wxCell);
        waitFor(() -> text(order, R.id.wxUserName).equals("微信用户小李"));
        assertEquals(order.getColor(R.color.black_color),
                ((TextView) order.findViewById(R.id.newOrderMailStep3Label)).getCurrentTextColor());
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        NewOrderActivity order = newOrder();
        click(order, R.id.newOrderNextButton);
        type(order, R.id.phoneText, "13813800138000");   // the prefix typed twice
        click(order, R.id.getCodeButton);
        // A malformed number is rejected locally before any code is sent.
        assertEquals("抱歉，您输入的手机号码格式有误", ShadowToast.getTextOfLatestToast());
        contact(order, false);
        pickCoveredCity(order, R.id.chooseCity, "深圳");
        type(order, R.id.addressText, "南山区科技园1号");
        click(order, R.id.pickupTime);
        pickOptions(0, 0, 10);
        click(order, R.id.newOrderNextButton);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));   // the backend checks it
        // The refused form stays on the pickup step, and the record keeps status "0".
        assertEquals("当面回收", text(order, R.id.newOrderTitle));
        assertEquals("0", order(orderid(order)).get("status"));

        // A fresh screen on the same intent, advanced one step before recreate(), so its fragments
        // must be restored; settled() waits out its requests.
        ActivityController<NewOrderActivity> turned = Robolectric.buildActivity(NewOrderActivity.class, order.getIntent()).setup();
        click(turned.get(), R.id.newOrderNextButton);
        turned.recreate();                   // the phone turned on the form: its fragments come back
        settled();
    }

    @Test
    @Config(shadows = ShenzhenGeocoder.class)
    public void theLocatedCityIsFilledInAndOffered() throws Exception {
        // Permission, provider and last known location are all set so the screen can locate; the
        // geocoder shadow turns the fix into the city.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(113.95);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        NewOrderActivity order = newOrder();
        click(order, R.id.newOrderNextButton);
        waitFor(() -> text(order, R.id.chooseCity).equals("深圳"));

        click(order, R.id.chooseCity);
        SelectCityActivity select = next(order);
        // The select screen offers the located city, and tapping it returns it as the "city"
        // extra.
        waitFor(() -> text(select, R.id.currentCity).equals("深圳"));
        click(select, R.id.currentCity);
        assertEquals("深圳", shadowOf(select).getResultIntent().getStringExtra("city"));
        back(order, select);
        assertEquals("深圳", text(order, R.id.chooseCity));
    }

    @Test
    public void theSupersededOrderScreensPlaceAMailOrder() {
        // The older Order form places a mail order on its own path.
        Context app = RuntimeEnvironment.getApplication();
        String orderid = quote().get("orderid");
        Order form = Robolectric.buildActivity(Order.class,
                new Intent(app, Order.class).putExtra("order_id", orderid).putExtra("price", "¥ 350")).setup().get();
        assertEquals("¥ 350", text(form, R.id.upprice));
        type(form, R.id.gcname, "张三");
        type(form, R.id.gcphone, PHONE);
        click(form, R.id.getsms);
        waitFor(() -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.gcsms, backend.smsCodes.get(PHONE));
        pickCoveredCity(form, R.id.editcity, "深圳");
        type(form, R.id.getmoneyname, "李四");
        click(form, R.id.bankview);
        BankActivity bank = next(form);
        AdapterView<?> banks = bank.findViewById(R.id.banklist);
        waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 4);
        // Bank item 4; payname is checked against banktx, so the test does not depend on which
        // bank sits there.
        banks.performItemClick(null, 4, 4);
        back(form, bank);
        type(form, R.id.getmoneyno, "6225880012345678");
        click(form, R.id.check_box);         // the terms unticked
        click(form, R.id.uporder);
        assertEquals("请先阅读并同意回收条款", ShadowToast.getTextOfLatestToast());
        click(form, R.id.check_box);
        click(form, R.id.uporder);
        Map<String, String> placed = order(orderid);
        // Submission is asynchronous, so the record's status is polled until it reads "1".
        waitFor(() -> "1".equals(placed.get("status")));
        assertEquals("李四", placed.get("payee"));
        assertEquals(text(form, R.id.banktx), placed.get("payname"));
        assertEquals("深圳", placed.get("city"));
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertTrue(next(form) instanceof OrderSubmitResult);
        // The citys extra is one string; the citya list is expected to hold one entry.
        CityActivity city = Robolectric.buildActivity(CityActivity.class,
                new Intent(app, CityActivity.class).putExtra("mycity", "深圳").putExtra("citys", "{cities=北京、深圳}")).setup().get();
        assertEquals("深圳", text(city, R.id.mycity));
        assertEquals(1, ((AdapterView<?>) city.findViewById(R.id.citya)).getAdapter().getCount());
    }
}
