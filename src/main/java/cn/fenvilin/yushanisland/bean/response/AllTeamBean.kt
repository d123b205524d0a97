/*
 * Wraps a single nullable, reassignable Records value as its only field.
 */
package cn.fenvilin.yushanisland.bean.response

data class AllTeamBean(
    var records: Records?
)
