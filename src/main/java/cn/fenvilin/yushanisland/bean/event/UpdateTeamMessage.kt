/*
 * Carries one area code string as its only, immutable value.
 */
package cn.fenvilin.yushanisland.bean.event

class UpdateTeamMessage(val areaCode:String)
