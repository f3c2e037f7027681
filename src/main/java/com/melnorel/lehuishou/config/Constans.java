/*
 * Shared constants for the app: server endpoint URLs, local broadcast action names, order-step bit
 * flags, order method codes and request codes. Each URL built on HOST joins HOST, a path and
 * ENDURL, so every such URL already carries a query string when it is used. The step flags are
 * OR-ed into one int mask that the order header fragments read, and the broadcast names tie the
 * fragments that send to those that listen.
 */
package com.melnorel.lehuishou.config;

public class Constans {
/*商品图片域名*/
public static final String HOST="https://api.recycle-shop.example/";
/**
 * None of the endpoints below is built on IMGHOST; they all start from HOST.
 */
public static final String IMGHOST="http://static.recycle-shop.example/";
    /**
     * Appended to each HOST endpoint, so those URLs already start their query with "?" and any
     * further parameters must be joined with "&".
     */
    public static final String ENDURL="?sig=SIG_PLACEHOLDER";
    public static final String CHANGE_BANK=HOST+"updateUserInfo"+ENDURL;
    public static final String INSTEAD_LOGIN=HOST+"dealerlogin"+ENDURL;
    public static final String USER_LOGIN=HOST+"userlogin"+ENDURL;
    /**
     * A full external URL, built neither on HOST nor with ENDURL.
     */
    public static final String GETPROVINCE="http://restapi.amap.com/v3/config/district";
    public static final String GETLOGISTICS=HOST+"expressDetail"+ENDURL;
    public static final String TOCANCEL=HOST+"cancelOrder"+ENDURL;
    public static final String GETMAILINFO=HOST+"orderGetExpressInfo"+ENDURL;
    public static final String ON_RECEIVE=HOST+"getRealtimeOrder"+ENDURL;
    public static final String TOSEND=HOST+"updateExpressInfo"+ENDURL;
    public static final String ORDER_EVALUATE=HOST+"comment"+ENDURL;
    public static final String GET_TICKET=HOST+"updateTicket"+ENDURL;
    public static final String GET_KDGS=HOST+"getExpressCom"+ENDURL;
    public static final String GET_CITY=HOST+"getCoveredCity"+ENDURL;
    public static final String GET_SMS=HOST+"getSMS"+ENDURL;
    public static final String GET_USERBANK=HOST+"getUserBankInfo"+ENDURL;
    public static final String GET_WXINFO=HOST+"getWechatInfo"+ENDURL;
    public static final String GET_BANK=HOST+"getBanks"+ENDURL;
    public static final String GET_HOTCOMMENTS=HOST+"getHotComments"+ENDURL;
    public static final String GET_COMMENTS=HOST+"getComments"+ENDURL;
    public static final String HOME_TOP_IMG=HOST+"getSliderImages"+ENDURL;
    public static final String HOME_INTRODUCE=HOST+"getOrderStatistics"+ENDURL;
    public static final String ORDER_ADD_COUPON=HOST+"updateOrderInfo"+ENDURL;
    public static final String UP_ORDER=HOST+"placeNewOrder"+ENDURL;
    public static final String ORDER_INFO=HOST+"getOrderlist"+ENDURL;
    public static final String Get_Order_Detail=HOST+"getOrderDetail"+ENDURL;
    public static final String PRODUCT_LIST=HOST+"getGoodsList"+ENDURL;
    public static final String PRODUCT_INFO=HOST+"getGoodsDescribe"+ENDURL;
    public static final String PRODUCT_PRICE=HOST+"getGoodsPrice"+ENDURL;
    public static final String PRODUCT_COUNT=HOST+"getGoodsNum"+ENDURL;
    public static final String PRODUCT_PINPAI=HOST+"getProductBrand"+ENDURL;
    public static final String PRODUCT_TYPE=HOST+"getProductClass"+ENDURL;
    public static final String PRODUCT_SEARCH=HOST+"searchProduct"+ENDURL;
    public static final String PRODUCT_CHECK=HOST+"validateProductAttributes"+ENDURL;

    /**
     * Action that both order header fragments listen for; the intent carries an int "mask" and a
     * boolean "switch" that defaults to true.
     */
    public static final String NEW_ORDER_FILL_STEP_MASK_CHANGED="Order-fill-step-changes";
    /**
     * Each flag is a single distinct bit, so they combine in one int: type plus bank is 0x02 |
     * 0x08 = 0x0A. No flag uses 0x01, and step 1 of each header is always drawn active without
     * one.
     */
    public static final int ORDER_FILL_ORDER_TYPE=0x02;
    public static final int ORDER_FILL_ORDER_INFO=0x04;
    public static final int ORDER_FILL_ORDER_BANK=0x08;
    public static final int ORDER_FILL_ORDER_SUCCESS=0x10;
    /**
     * Sent by NewOrderMethodFragment with a "method" extra that holds one of the two codes below.
     */
    public static final String NEW_ORDER_METHOD_CHANGED="Order-method-changed";
    /**
     * Method codes are strings, not ints. NewOrderMethodFragment shows any value other than "1" as
     * mail.
     */
    public static final String ORDER_METHOD_PICKUP ="1";
    public static final String ORDER_METHOD_MAIL="0";

    public static final String SingleChoice="1";
    public static final String MultiChoice="2";

    public static final String CURRENT_VERSION="com.lehuiso.android.currentVer";
    public static final String BROADCAST_CHANGE_CITY ="change-city";
    public static final String BROADCAST_ORDER_SHOW_DETAIL ="order-show-detail";


public static final String AMAPAPIKey="AMAP_API_KEY_PLACEHOLDER";

public static final String BuglyAppId="BUGLY_APP_ID_PLACEHOLDER";
// 有无Ticket可以取件
public static final int IS_RECEIVE=1;

    public static final int SMS_RESEND_TIMEINTERVAL=120;
    public static final int PICKUP_IN_N_DAYS=4;
    /**
     * These three codes are distinct values, so one result handler can tell the province list, the
     * city list and the city result apart.
     */
    public static final int POPUP_LIST_SELECT_PROVINCE =299999;
    public static final int POPUP_LIST_SELECT_CITY =299998;
    public static final int SELECT_CITY_RESULT_CODE =299997;


}
