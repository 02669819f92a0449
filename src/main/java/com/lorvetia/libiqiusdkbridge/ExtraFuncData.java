/*
 * Carries one extra-function result; Gson always writes type and omits whichever of json or msg
 * stays null.
 */
package com.lorvetia.libiqiusdkbridge;

public class ExtraFuncData {
    public int type;
    public String json;
    /**
     * 提供额外的信息，跟type有关
     */
    public String msg;
}
