/*
 * Mutable holder for a single purchase order. Every field has a default, such as empty strings,
 * type 0, quantity 1 and currency CNY, so a new instance is complete without setup. The price is
 * kept in whole cents, for example 6.00 in the currency stored as 600. productType takes the
 * companion constants.
 */
package com.daltanex.framework.bean

/**订单信息
 */
class OrderInfo {

    /**cp订单
     */
    var cpOrderId: String = ""

    /**sdk订单
     */
    var sdkOrderId: String = ""

    /**游戏透传字段
     */
    var cpExtras: String = ""

    /**商品id
     */
    var productId: String = ""

    /**商品名
     */
    var productName: String = ""

    /**商品描述
     */
    var productDesc: String = ""

    /**商品类型 [COMMON_PRODUCT]
     */
    var productType: Int = 0

    /**商品金额 单位：分
     */
    var priceByCent: Int = 0

    /**购买数量
     */
    var buyNum: Int = 1

    /**购买货币单位
     */
    var currency: String = "CNY"

    /**扩展参数
     */
    var sdkExtras: String = ""

    /**服务器回传信息
     */
    var serverMsg: String = ""

    /**支付回调地址
     */
    var notifyUrl: String = ""

    /**
     * Lists all thirteen fields, in an order different from their declaration, and includes
     * notifyUrl and serverMsg in full.
     */
    override fun toString(): String {
        return "OrderInfo(buyNum=$buyNum, cpOrderId='$cpOrderId', sdkOrderId='$sdkOrderId', cpExtras='$cpExtras', priceByCent=$priceByCent, productId='$productId', productName='$productName', productDesc='$productDesc', productType=$productType, sdkExtras='$sdkExtras', serverMsg='$serverMsg', currency='$currency', notifyUrl='$notifyUrl')"
    }

    /**
     * Values for productType; COMMON_PRODUCT equals the default of 0, so an order left unset
     * counts as a common product.
     */
    companion object {

        /**普通商品
         */
        const val COMMON_PRODUCT = 0

        /**订阅商品
         */
        const val SUBSCRIBE_PRODUCT = 1

    }

}
