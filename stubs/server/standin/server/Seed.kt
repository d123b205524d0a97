// 后端替身（stand-in）的内存数据：代替后端数据库，从 stubs/server/seed.json 读入，reset() 时重新读入。
package standin.server

import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Company(var id: Int = 0, var code: String = "", var name: String = "")

/** 账号；password 为明文密码的小写 MD5 */
class User(
    var userId: Int = 0, var userCode: String = "", var password: String = "", var roleType: Int = 3,
    var userName: String = "", var userSex: Int = 1, var userMobile: String = "", var userIdCard: String = "",
    var userEmail: String = "", var companyId: Int = 0, var enterprise: Int = 0, var normal: Int = 1,
    var score: Int = 0, var createTime: String = "", var needAuthCode: Boolean = false, var authCode: String = ""
)

/** 人员档案；face 为人脸照片文件（相对 seed.json 所在目录） */
class Person(
    var personId: String = "", var idcardNo: String = "", var idcardType: String = "0", var name: String = "",
    var companyId: Int = 0, var contactInfo: String = "", var livingAddress: String = "", var livingArcode: String = "",
    var islandStatus: Int = 0, var isBlacklist: Int = 0, var daysNum: Int = 0, var face: String? = null,
    var passTime: String? = null
)

/** 营/连/排/班 树的结点；编码 code 按层级位置生成 */
class Team(var name: String = "", var children: List<Team>? = null) {
    @Transient var code: String = ""
    @Transient var detail: String = ""
    @Transient var parentCode: String = ""
    @Transient var level: Int = 0
}

class HealthCode(var idcardNo: String = "", var color: Int = 4, var code: String = "")

/** 核查地址，字段同 AddRessEntity，多一个所属单位 companyId */
class CheckAddress(
    var id: String = "", var address: String = "", var companyId: Int = 0, var description: String? = null,
    var createBy: String? = null, var createTime: String? = null, var insterState: String? = null, var updateState: String? = null
)

/** 二维码：人员码（idcardNo）或地址码（addressId） */
class QrCode(var code: String = "", var idcardNo: String? = null, var addressId: String? = null)

class NfcCard(var cardNo: String = "", var idcardNo: String = "")

class Notice(
    var id: String = "", var title: String = "", var content: String = "", var createBy: String = "",
    var createTime: String = "", var subscribeType: Int = 1
)

class News(
    var id: String = "", var title: String = "", var content: String = "", var createBy: String = "",
    var createTime: String = "", var publishStatus: Int = 0
)

/** 薪资申诉，字段同 AppealItemEntity.Record */
class Appeal(
    var id: String = "", var userCode: String = "", var idNo: String = "", var name: String = "", var companyName: String = "",
    var salaryStartDate: String = "", var salaryEndDate: String = "", var shouldPay: Double = 0.0, var actualPay: Double = 0.0,
    var appealContent: String = "", var createTime: String = "", var hasReply: Int = 0, var reply: String? = null,
    var replyTime: String? = null
)

class Banner(
    var id: Int = 0, var imgName: String = "", var img: String = "", var imgStatus: Int = 1,
    var createBy: String = "", var createTime: String = ""
)

class Version(var version: String = "", var ifForce: Int = 0, var description: String = "", var apkName: String = "")

/** 核查记录（保存核查记录、人脸比对通过时写入） */
class CheckRecord(
    val idcardNo: String, val name: String, val inoutType: Int, val companyId: Int?,
    val createAddress: String, val createTime: String, val source: String
)

class Seed(
    var companies: MutableList<Company> = mutableListOf(),
    var users: MutableList<User> = mutableListOf(),
    var teams: Team = Team(),
    var persons: MutableList<Person> = mutableListOf(),
    var healthCodes: MutableList<HealthCode> = mutableListOf(),
    var checkAddresses: MutableList<CheckAddress> = mutableListOf(),
    var qrCodes: MutableList<QrCode> = mutableListOf(),
    var nfcCards: MutableList<NfcCard> = mutableListOf(),
    var notices: MutableList<Notice> = mutableListOf(),
    var news: MutableList<News> = mutableListOf(),
    var appeals: MutableList<Appeal> = mutableListOf(),
    var banners: MutableList<Banner> = mutableListOf(),
    var version: Version = Version()
) {
    /** 按编码索引的全部班组结点 */
    @Transient var teamIndex: Map<String, Team> = emptyMap()

    companion object {
        /** stubs/server/seed.json：系统属性 standin.seed，否则相对工作目录（项目根目录） */
        fun locate(): File {
            System.getProperty("standin.seed")?.let { return File(it) }
            val tried = listOf(File("stubs/server/seed.json"), File("seed.json"))
            return tried.firstOrNull { it.isFile }?.absoluteFile ?: error("找不到 seed.json，试过: $tried")
        }

        fun load(file: File): Seed {
            val seed = Gson().fromJson(file.readText(Charsets.UTF_8), Seed::class.java)
            val index = LinkedHashMap<String, Team>()
            // 根结点编码 "0"；营 01、02…，其下每层在父编码后加两位序号
            fun walk(node: Team, prefix: String) {
                node.children?.forEachIndexed { i, child ->
                    child.level = node.level + 1
                    child.parentCode = node.code
                    child.code = prefix + "%02d".format(i + 1)
                    child.detail = node.detail + child.name
                    index[child.code] = child
                    walk(child, child.code)
                }
            }
            seed.teams.code = "0"
            walk(seed.teams, "")
            seed.teamIndex = index
            return seed
        }
    }
}

fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
