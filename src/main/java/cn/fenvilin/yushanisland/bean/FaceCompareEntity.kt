package cn.fenvilin.yushanisland.bean

/**
 * 人脸比对命中的人员：姓名和所属公司，缺失时为 null。
 */
data class FaceCompareEntity(val name: String?, val companyName: String?)
