/*
 * Payment outcome sent to Unity as JSON; fields a callback leaves unset stay null and Gson omits
 * them.
 */
package com.lorvetia.libiqiusdkbridge;

public class PayResultData {
    public String cpOrderId;
    public String cpExtras;
    public String sdkOrderId;
    public String msg;
}
