/*
 * Immutable entry of an Int, a title and a flag string; FLAG groups the known flag string values.
 */
package cn.fenvilin.yushanisland.bean.response

data class HomeGroupManagerEntity(val res: Int, val title: String, val flag: String) {

    object FLAG {

        const val CARD_MANAGER = "CARD_MANAGER"

        const val WAGES_MANAGER = "WAGES_MANAGER"

        const val GROUP_SEARCH = "GROUP_SEARCH"

        const val CARD_SEARCH = "CARD_SEARCH"

        const val IN_ISLAND_CHECK = "IN_ISLAND_CHECK"

        /**
         * Its value is ONLINE_CHECK, not the constant's name, unlike every other FLAG entry.
         */
        const val ONLINE_INLANG_CHECK = "ONLINE_CHECK"

        const val OUT_ISLAND_CHECK = "OUT_ISLAND_CHECK"

        const val HEALTHY_REGISTER = "HEALTHY_REGISTER"

        const val HEALTHY_MANAGER = "HEALTHY_MANAGER"

        const val STICKER = "STICKER"

    }

}
