/*
 * Groups string key names as compile-time constants in a companion object, so callers reach them
 * through the class without creating an instance.
 */
package cn.fenvilin.yushanisland.constant

class SPConstant {
    companion object {
        /**
         * Values are inlined into callers at compile time, so changing one changes the key every
         * caller uses.
         */
        const val USER_ID_CARD: String = "USER_ID_CARD"
        const val USER_NORMAL = "user_normal"
        const val USER_INFO = "user_info"
        const val USER_PHONE = "user_phone"
        const val USER_NAME = "user_name"
        const val USER_ROLETYPE = "user_roletype"
        const val USER_ENTERPRISE = "user_enterprise"
        const val USER_SCORE = "user_score"
        const val INOUT_TYPE = "inout_type"
        const val CREATE_ADDRESS = "create_address"
        const val CLICK_TYPE = "click_type"
        const val CARD_ID = "card_id"
        const val COMPANY_NAME = "company_name"
        const val COMPANY_CODE = "company_code"
    }
}
