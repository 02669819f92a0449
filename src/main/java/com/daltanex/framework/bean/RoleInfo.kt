/*
 * Mutable snapshot of a game role. Ids, levels, power and balance are kept as strings defaulting
 * to "0". Name-like fields default to empty or to fixed placeholder text. Both timestamps are
 * taken at construction. The companion holds event codes that RoleInfo itself does not store.
 */
package com.daltanex.framework.bean

/**角色信息
 */
class RoleInfo {

    /**角色Id
     */
    var roleId: String = "0"

    /**角色等级
     */
    var roleLevel: String = "0"
    var roleName: String = ""
    var serverId: String = "0"
    var serverName: String = ""
    var vipLevel: String = "0"
    var rolePower: String = "0"
    /**
     * Both fields hold milliseconds since the epoch captured when the object is created. They keep
     * that value unless they are reassigned and are not refreshed automatically.
     */
    var roleCreateTime: Long = System.currentTimeMillis()
    var timestamp: Long = System.currentTimeMillis()
    var partyId: String = "0"
    /**
     * Party, profession, friend and gender fields default to placeholder text instead of empty
     * strings, so an unset field here is never empty.
     */
    var partyName: String = "无"
    var partyRoleId: String = "0"
    var partyRoleName: String = "无"
    var professionId: String = "0"
    var professionName: String = "无"
    var friendList: String = "无"
    var roleGender: String = "男"
    var roleBalance: String = "0"

    /**
     * Covers all eighteen fields in declaration order, including both raw millisecond timestamps.
     */
    override fun toString(): String {
        return "RoleInfo(roleId='$roleId', roleLevel='$roleLevel', roleName='$roleName', serverId='$serverId', serverName='$serverName', vipLevel='$vipLevel', rolePower='$rolePower', roleCreateTime=$roleCreateTime, timestamp=$timestamp, partyId='$partyId', partyName='$partyName', partyRoleId='$partyRoleId', partyRoleName='$partyRoleName', professionId='$professionId', professionName='$professionName', friendList='$friendList', roleGender='$roleGender', roleBalance='$roleBalance')"
    }

    /**
     * Codes 1 to 5 name specific role events, and OTHER is 0 for anything else.
     */
    companion object {

        /**选择服务器
         */
        const val SELECT_SERVER = 1

        /**角色创建
         */
        const val CREATE_ROLE = 2

        /**进入游戏
         */
        const val ENTER_GAME = 3

        /**角色升级
         */
        const val LEVEL_UP = 4

        /**登出游戏
         */
        const val EXIT_GAME = 5

        /**其他
         */
        const val OTHER = 0

    }
}
