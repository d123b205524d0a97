package cn.fenvilin.yushanisland.bean

/**
 * 登录结果：用户记录（含 token）和用户分数。
 */
data class LoginBean(var records: RecordsBean, var score: Int)
