// 后端替身（stand-in）的接口实现：代替真实后端，回答 XApiService 的每个接口，数据取自 Seed 的内存数据。
package standin.server

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.Base64
import java.util.UUID
import kotlin.random.Random

/** 信封 BaseHttpResponse 的内容 */
class Reply(val code: String, val message: String, val data: Any?)

fun ok(data: Any?, message: String = "操作成功") = Reply("200", message, data)
fun fail(code: String, message: String) = Reply(code, message, null)

/** 一次请求：参数（query 与表单合并）和令牌对应的账号（开放接口为 null） */
class Call(val params: Map<String, String>, val user: User?, val token: String?) {
    fun str(key: String): String = params[key]?.trim().orEmpty()
    fun int(key: String, def: Int): Int = params[key]?.trim()?.toIntOrNull() ?: def
    val me: User get() = user!!
}

private class Route(val method: String, val open: Boolean, val run: (Call) -> Reply)

class Api(private val seedFile: File, private val baseUrl: () -> String) {
    lateinit var data: Seed
    /** token -> userCode */
    val sessions = HashMap<String, String>()
    /** mobile -> 最近一次验证码 */
    val smsCodes = HashMap<String, String>()
    val checkRecords = mutableListOf<CheckRecord>()
    private val dir: File = seedFile.parentFile

    init {
        reset()
    }

    @Synchronized
    fun reset() {
        data = Seed.load(seedFile)
        sessions.clear()
        smsCodes.clear()
        checkRecords.clear()
    }

    /** 处理一个请求；path 不带开头的 "/" */
    @Synchronized
    fun handle(method: String, path: String, params: Map<String, String>, token: String?): Reply {
        val route = routes[path] ?: return fail("404", "接口不存在: /$path")
        if (route.method != method) return fail("405", "请求方式不支持: $method")
        val user = token?.let { sessions[it] }?.let { code -> data.users.firstOrNull { it.userCode == code } }
        if (!route.open && user == null) return fail("401", "登录已过期，请重新登录")
        return route.run(Call(params, user, token))
    }

    private val routes: Map<String, Route> = mapOf(
        "appLogin" to Route("POST", true, this::login),
        "commonUserApp/bindAppUser" to Route("POST", true, this::bindAppUser),
        // 退出登录不经登录校验：令牌没有对应的会话（已过期或被挤下线）时答错误码，而不是 401
        "logOut" to Route("POST", true) { c ->
            if (c.token?.let { sessions.remove(it) } == null) fail("400", "退出失败：登录已失效") else ok("退出成功")
        },
        "updatePassword" to Route("POST", false, this::updatePassword),
        "commonUserApp/queryCompanyList" to Route("GET", true) { c ->
            val name = c.str("companyName")
            ok(mapOf("records" to data.companies.filter { it.name.contains(name) }
                .map { mapOf("companyCode" to it.code, "companyId" to it.id.toString(), "companyName" to it.name) }))
        },
        "commonUserApp/getMobileCode" to Route("GET", true, this::sendCode),
        "commonUserApp/addAppUser" to Route("POST", true, this::register),
        "citizenHealthMonitor/getHealthCode" to Route("GET", false) { c ->
            val hc = data.healthCodes.firstOrNull { it.idcardNo == c.str("idcardNo") }
                ?: return@Route fail("404", "未查询到该证件的健康码")
            ok(mapOf("healthCodeColor" to hc.color, "healthCodeEncryptStr" to hc.code, "idcardNo" to hc.idcardNo))
        },
        "appPersonBaseInformation/queryAppLivingArcodeList" to Route("POST", false) { c ->
            val area = c.str("areaCode")
            if (area.isEmpty()) return@Route fail("400", "请选择班组")
            ok(page(data.persons.filter { it.livingArcode.startsWith(area) }, c.int("current", 1), c.int("size", 10)) {
                mapOf("areaCname" to teamName(it.livingArcode), "idcardNo" to it.idcardNo, "name" to it.name)
            })
        },
        "appCitizenInfo/updatePersonLiveInfo" to Route("POST", false, this::updateLive),
        "appCitizenInfo/queryByNFC" to Route("POST", false, this::queryByNfc),
        "appCitizenInfo/queryAppPersonBaseInfo" to Route("POST", false) { c ->
            val p = person(c.str("idcardNo")) ?: return@Route fail("404", "未查询到该人员信息")
            ok(mapOf("records" to listOf(personInfo(p))))
        },
        "appCitizenInfo/decryptionLabel" to Route("POST", false) { c ->
            val addr = qr(c.str("content"))?.addressId?.let { id -> data.checkAddresses.firstOrNull { it.id == id } }
                ?: return@Route fail("404", "无效的地址二维码")
            ok(mapOf("companyAddress" to addr.address, "companyId" to addr.companyId))
        },
        "appCitizenInfo/decryption" to Route("POST", false) { c ->
            val p = qr(c.str("content"))?.idcardNo?.let { person(it) } ?: return@Route fail("404", "无效的人员二维码")
            ok(p.idcardNo)
        },
        "appPersonBaseInformation/decryption" to Route("GET", false) { c ->
            val p = qr(c.str("content"))?.idcardNo?.let { person(it) } ?: return@Route fail("404", "无效的人员二维码")
            ok("${teamName(p.livingArcode)}|${p.name}|${p.idcardNo}")
        },
        "citizenInfo/updatedPersonCompanyInfo" to Route("POST", false) { c ->
            val p = person(c.str("idcardNo")) ?: return@Route fail("404", "未查询到该人员信息")
            val company = data.companies.firstOrNull { it.id.toString() == c.str("companyId") }
                ?: return@Route fail("404", "单位不存在")
            p.companyId = company.id
            ok("修改成功")
        },
        "citizenInfo/updatePersonStatusInfo" to Route("POST", false) { c ->
            val p = person(c.str("idcardNo")) ?: return@Route fail("404", "未查询到该人员信息")
            val status = c.int("islandStatus", -1)
            if (status != 0 && status != 1) return@Route fail("400", "在岛状态不正确")
            if (p.islandStatus != status) p.daysNum = 0
            p.islandStatus = status
            p.passTime = c.str("passTime")
            ok("修改成功")
        },
        "appCitizenInfo/saveCheckRecord" to Route("POST", false) { c ->
            val p = person(c.str("idcardNo")) ?: return@Route fail("404", "未查询到该人员信息")
            checkRecords += CheckRecord(p.idcardNo, c.str("name").ifEmpty { p.name }, c.int("inoutType", 0),
                c.params["companyId"]?.toIntOrNull(), c.str("createAddress"), now(), "check")
            ok("保存成功")
        },
        "appVersion/latestVersion" to Route("GET", false) {
            val v = data.version
            ok(mapOf("version" to v.version, "ifForce" to v.ifForce, "description" to v.description))
        },
        "appVersion/downloadApp" to Route("GET", false) { c ->
            if (c.str("version") != data.version.version) return@Route fail("404", "没有该版本的安装包")
            ok(baseUrl() + "apk/" + data.version.apkName)
        },
        "appImg/list" to Route("GET", false) {
            ok(data.banners.filter { it.imgStatus == 1 }.map {
                mapOf("id" to it.id, "imgName" to it.imgName, "imgStatus" to it.imgStatus, "imgContent" to base64Of(it.img),
                    "createBy" to it.createBy, "createTime" to it.createTime, "updateBy" to null, "updateTime" to null)
            })
        },
        "commonNotice/queryPageNotice" to Route("GET", false) { c ->
            ok(page(data.notices.sortedByDescending { it.createTime }, c.int("current", 1), c.int("size", 10)) { it })
        },
        "appPersonBaseInformation/queryAppAllAreaList" to Route("GET", false) {
            ok(mapOf("records" to teamJson(data.teams)))
        },
        "appCitizenInfo/getScore" to Route("GET", false) { c -> ok(c.me.score.toString()) },
        "senseRecords/handCompare" to Route("POST", false, this::faceCompare),
        "appMessage/queryPage" to Route("GET", false) { c ->
            val status = c.params["publishStatus"]?.toIntOrNull()
            val list = data.news.filter { status == null || it.publishStatus == status }.sortedByDescending { it.createTime }
            ok(page(list, c.int("page", 1), c.int("size", 10)) {
                mapOf("id" to it.id, "title" to it.title, "content" to it.content, "createBy" to it.createBy,
                    "createTime" to it.createTime, "publishStatus" to it.publishStatus.toString(),
                    "publishStatusStr" to if (it.publishStatus == 1) "已发布" else "未发布", "imgStr" to null, "img" to null)
            })
        },
        "salaryAppeal/queryAppPage" to Route("GET", false) { c ->
            val list = data.appeals.filter { it.userCode == c.me.userCode }.sortedByDescending { it.createTime }
            ok(page(list, c.int("current", 1), c.int("size", 20)) { it })
        },
        "salaryAppeal/over" to Route("POST", false) { c ->
            val appeal = data.appeals.firstOrNull { it.id == c.str("id") && it.userCode == c.me.userCode }
                ?: return@Route fail("404", "申诉记录不存在")
            appeal.hasReply = 1
            if (appeal.replyTime == null) appeal.replyTime = now()
            ok(null, "确认成功")
        },
        "checkAddress/selectAddress" to Route("GET", false) { ok(data.checkAddresses) },
        "salaryAppeal/save" to Route("POST", false, this::saveAppeal)
    )

    private fun login(c: Call): Reply {
        val user = data.users.firstOrNull { it.userCode == c.str("userCode") }
        if (user == null || user.password != c.str("password").lowercase()) return fail("400", "用户名或密码错误")
        if (user.needAuthCode) return fail("615", "该账号需要授权码，请输入授权码登录")
        // mandatory=1 强制登录：挤掉该账号之前的登录
        if (c.int("mandatory", 0) == 1) sessions.values.removeIf { it == user.userCode }
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = user.userCode
        val company = company(user.companyId)
        val records = mapOf(
            "companyCode" to company?.code.orEmpty(), "companyId" to user.companyId.toString(),
            "companyName" to company?.name.orEmpty(), "createTime" to user.createTime, "enterprise" to user.enterprise,
            "roleType" to user.roleType, "insterState" to "1", "normal" to user.normal, "token" to token,
            "updateState" to "0", "updateTime" to user.createTime, "userCode" to user.userCode, "userId" to user.userId,
            "userIdCard" to user.userIdCard, "userMobile" to user.userMobile, "userName" to user.userName, "userSex" to user.userSex
        )
        return ok(mapOf("records" to records, "score" to user.score), "登录成功")
    }

    /** 授权码登录：校验账号、密码和授权码，通过后该账号不再要求授权码 */
    private fun bindAppUser(c: Call): Reply {
        val user = data.users.firstOrNull { it.userCode == c.str("userCode") }
        if (user == null || user.password != c.str("userPassword").lowercase()) return fail("400", "用户名或密码错误")
        if (!user.needAuthCode || user.authCode != c.str("authCode")) return fail("400", "授权码错误")
        user.needAuthCode = false
        return ok("绑定成功")
    }

    private fun updatePassword(c: Call): Reply {
        val old = c.str("oldPassword").lowercase()
        val new1 = c.str("newPassword1").lowercase()
        if (old != c.me.password) return fail("400", "原密码错误")
        if (new1.isEmpty() || new1 != c.str("newPassword2").lowercase()) return fail("400", "两次输入的新密码不一致")
        c.me.password = new1
        sessions.values.removeIf { it == c.me.userCode }
        return ok("修改成功")
    }

    /** 短信验证码：随机 6 位，打印在控制台（代替短信网关） */
    private fun sendCode(c: Call): Reply {
        val mobile = c.str("mobile")
        if (!mobile.matches(Regex("1\\d{10}"))) return fail("400", "手机号格式不正确")
        val code = "%06d".format(Random.nextInt(1_000_000))
        smsCodes[mobile] = code
        println("[stand-in 短信] 手机号 $mobile 的验证码: $code")
        return ok("验证码已发送")
    }

    private fun register(c: Call): Reply {
        val mobile = c.str("userMobile")
        val required = listOf("userCode", "userName", "userPassword", "userMobile", "mobileAuthCode", "userIdCard", "companyCode")
        required.firstOrNull { c.str(it).isEmpty() }?.let { return fail("400", "缺少参数: $it") }
        if (smsCodes[mobile] == null || smsCodes[mobile] != c.str("mobileAuthCode")) return fail("400", "验证码错误")
        val company = data.companies.firstOrNull { it.code == c.str("companyCode") } ?: return fail("404", "单位不存在")
        if (data.users.any { it.userCode == c.str("userCode") }) return fail("400", "该账号已注册")
        smsCodes.remove(mobile)
        val user = User(
            userId = (data.users.maxOfOrNull { it.userId } ?: 0) + 1, userCode = c.str("userCode"),
            password = c.str("userPassword").lowercase(), roleType = 3, userName = c.str("userName"),
            userSex = c.int("userSex", 0), userMobile = mobile, userIdCard = c.str("userIdCard"),
            companyId = company.id, score = 100, createTime = now()
        )
        data.users += user
        return ok(mapOf("companyCode" to company.code, "userCode" to user.userCode, "userEmail" to user.userEmail,
            "userMobile" to user.userMobile, "userName" to user.userName, "userSex" to user.userSex), "注册成功")
    }

    /** 修改电话、地址、班组（LiveCode 为班组编码） */
    private fun updateLive(c: Call): Reply {
        val p = person(c.str("idcardNo")) ?: data.persons.firstOrNull { it.personId == c.str("personId") }
            ?: return fail("404", "未查询到该人员信息")
        val code = c.str("LiveCode")
        if (code.isNotEmpty() && data.teamIndex[code] == null) return fail("400", "班组不存在")
        c.params["contactInfo"]?.let { p.contactInfo = it.trim() }
        c.params["livingAddress"]?.let { p.livingAddress = it.trim() }
        if (code.isNotEmpty()) p.livingArcode = code
        return ok("修改成功")
    }

    /** content = Base64(JSON 数组，元素为各数据块的十六进制串)；各块拼起来去掉补位 0 即卡号 */
    private fun queryByNfc(c: Call): Reply {
        val cardNo = try {
            val json = String(Base64.getMimeDecoder().decode(c.str("content")), Charsets.UTF_8)
            val blocks: List<String> = Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
            require(blocks.isNotEmpty() && blocks.all { it.length % 2 == 0 && it.matches(Regex("[0-9A-Fa-f]*")) })
            val bytes = blocks.joinToString("").chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            String(bytes, Charsets.UTF_8).trim { it <= ' ' }
        } catch (e: Exception) {
            return fail("400", "卡片数据解密失败")
        }
        val p = data.nfcCards.firstOrNull { it.cardNo == cardNo }?.let { person(it.idcardNo) }
        return ok(mapOf("records" to listOfNotNull(p?.let { personInfo(it) })))
    }

    /** 人脸比对：上传照片的字节与人脸库照片逐一比较 */
    private fun faceCompare(c: Call): Reply {
        val addr = c.str("addr")
        if (data.checkAddresses.none { it.address == addr }) return fail("400", "核查地址不存在")
        val photo = try {
            Base64.getMimeDecoder().decode(c.str("imgBase64").substringAfter("base64,"))
        } catch (e: Exception) {
            return fail("400", "图片数据无效")
        }
        if (photo.isEmpty()) return fail("400", "图片数据无效")
        val p = data.persons.firstOrNull { p -> p.face?.let { File(dir, it).readBytes().contentEquals(photo) } == true }
            ?: return fail("404", "比对失败，人脸库中没有此人")
        checkRecords += CheckRecord(p.idcardNo, p.name, c.int("inOut", 0), p.companyId, addr, now(), "face")
        return ok(mapOf("name" to p.name, "companyName" to company(p.companyId)?.name), "比对通过")
    }

    private fun saveAppeal(c: Call): Reply {
        fun field(vararg keys: String) = keys.map { c.str(it) }.firstOrNull { it.isNotEmpty() }.orEmpty()
        val start = field("salaryStartDate", "startTime")
        val end = field("salaryEndDate", "endTime")
        val should = field("shouldPay").toDoubleOrNull()
        val actual = field("actualPay").toDoubleOrNull()
        val content = field("appealContent")
        if (start.isEmpty() || end.isEmpty() || end < start) return fail("400", "记薪日期不正确")
        if (should == null || actual == null) return fail("400", "工资金额不正确")
        if (content.isEmpty()) return fail("400", "申诉理由不能为空")
        val me = c.me
        data.appeals += Appeal(
            id = "A" + UUID.randomUUID().toString().take(8), userCode = me.userCode, idNo = me.userIdCard,
            name = field("name").ifEmpty { me.userName }, companyName = field("companyName").ifEmpty { company(me.companyId)?.name.orEmpty() },
            salaryStartDate = start, salaryEndDate = end, shouldPay = should, actualPay = actual,
            appealContent = content, createTime = now()
        )
        return ok(true, "申诉成功")
    }

    private fun person(idcardNo: String) = data.persons.firstOrNull { it.idcardNo.equals(idcardNo, ignoreCase = true) }
    private fun qr(code: String) = data.qrCodes.firstOrNull { it.code == code }
    private fun company(id: Int) = data.companies.firstOrNull { it.id == id }
    private fun teamName(code: String) = data.teamIndex[code]?.detail.orEmpty()
    private fun base64Of(file: String?) = file?.let { Base64.getEncoder().encodeToString(File(dir, it).readBytes()) }

    /** UserAllInfo 的字段 */
    private fun personInfo(p: Person) = mapOf(
        "companyId" to p.companyId, "companyName" to company(p.companyId)?.name, "contactInfo" to p.contactInfo,
        "idcardNo" to p.idcardNo, "idcardType" to p.idcardType, "imgContent" to base64Of(p.face),
        "islandStatus" to p.islandStatus, "isBlacklist" to p.isBlacklist, "livingAddress" to p.livingAddress,
        "livingAddressName" to teamName(p.livingArcode), "livingArcode" to p.livingArcode, "name" to p.name,
        "personId" to p.personId, "daysNum" to p.daysNum
    )

    /** Records / TestTree…TestTreeXXX 的字段；班（叶子）不带 testTrees */
    private fun teamJson(t: Team): Map<String, Any?> {
        val node = linkedMapOf<String, Any?>(
            "areaCname" to t.name, "areaCnameDetail" to t.detail, "areaCode" to t.code, "areaDesc" to t.detail,
            "areaParentcode" to t.parentCode, "areaType" to t.level.toString(), "createUserId" to 1,
            "pkId" to (data.teamIndex.keys.indexOf(t.code) + 1), "updateTime" to "2024-01-01 00:00:00"
        )
        if (t.level < 4) node["testTrees"] = t.children?.map { teamJson(it) }
        return node
    }

    /** 分页：current 从 1 开始 */
    private fun <T> page(all: List<T>, current: Int, size: Int, map: (T) -> Any?): Map<String, Any?> {
        val cur = maxOf(current, 1)
        val sz = if (size < 1) 10 else size
        val pages = (all.size + sz - 1) / sz
        val records = all.drop((cur - 1) * sz).take(sz).map(map)
        return mapOf("current" to cur, "size" to sz, "pages" to pages, "total" to all.size, "records" to records)
    }
}
