/*
 * Declares an empty class with no properties or behaviour.
 */
package cn.fenvilin.yushanisland.bean

class UseBean
