package com.melnorel.lehuishou.bean;

/**
 * One tracking event of an order's parcel, as orderGetExpressInfo lists them; the same fields as
 * LogisticsBean.
 */
public class MailInfo extends LogisticsBean {
}
