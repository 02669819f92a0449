/*
 * Missing JSON keys leave fields null; pay sets cpExtras and notifyUrl on the order only when
 * non-empty.
 */
package com.lorvetia.libiqiusdkbridge;

/**
 * 由Unity传入的orderJson解析得到的支付参数
 */
public class IQIUPaymentParameters {
    public String productId;
    public String cpOrderId;
    public String cpExtras;
    public String notifyUrl;
}
