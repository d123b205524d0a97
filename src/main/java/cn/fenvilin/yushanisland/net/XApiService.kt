/*
 * Declares the server's HTTP endpoints for Retrofit, which generates the implementation and
 * resolves each relative path against its base URL. Every call returns an RxJava Observable of
 * BaseHttpResponse wrapping the typed payload, ready for RxObserver's success and 401 handling.
 * FormUrlEncoded POSTs send their arguments as form fields, one by one with Field or all at once
 * with FieldMap, while GETs send Query parameters. The "/logOut" path starts with a slash, so
 * Retrofit resolves it against the host root and drops any path in the base URL.
 */
package cn.fenvilin.yushanisland.net

import cn.fenvilin.yushanisland.bean.FaceCompareEntity
import cn.fenvilin.yushanisland.bean.LoginBean
import cn.fenvilin.yushanisland.bean.RegisteredBean
import cn.fenvilin.yushanisland.bean.SearchBean
import cn.fenvilin.yushanisland.bean.response.AllTeamBean
import cn.fenvilin.yushanisland.bean.response.AppealItemEntity
import cn.fenvilin.yushanisland.bean.response.BannerBean
import cn.fenvilin.yushanisland.bean.response.CompanyBean
import cn.fenvilin.yushanisland.bean.response.HealthyCodeEntity
import cn.fenvilin.yushanisland.bean.response.MessageBean
import cn.fenvilin.yushanisland.bean.response.NewInformationEntity
import cn.fenvilin.yushanisland.bean.response.PersonListBean
import cn.fenvilin.yushanisland.bean.response.UserInfoBean
import cn.fenvilin.yushanisland.bean.response.VersionBean

import com.fenvilin.mvp.network.AddRessEntity
import com.fenvilin.mvp.network.BaseHttpResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Kotlin fills default parameter values at the call site before the Retrofit proxy runs, so the
 * defaults here are really sent. For example, getMessage("1") sends current=1&size=10 and
 * requestAppealList(3) sends current=3&size=20.
 */
interface XApiService {
    /**
     * Only the annotation names go on the wire, so the third field is sent as userPassword
     * whatever the Kotlin parameter is called.
     */
    @FormUrlEncoded
    @POST("commonUserApp/bindAppUser")
    fun bindAppUser(@Field ("userCode") userCode: String,
                    @Field("authCode") authCode: String,
                    @Field("userPassword") userPasswor: String): Observable<BaseHttpResponse<String>>


    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("/logOut")
    fun loginOut(@Field("") areaCode: String = ""): Observable<BaseHttpResponse<String>>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("appLogin")
    fun login(@Field ("userCode") userCode: String, @Field("password") password: String,@Field("mandatory") mandatory: Int): Observable<BaseHttpResponse<LoginBean>>

    /**
     * Both new-password values are posted exactly as given, and nothing in this interface checks
     * that they match.
     */
    @FormUrlEncoded
    @POST("updatePassword")
    fun updatePassword(
            @Field("oldPassword")oldPassword: String,
            @Field("newPassword1")newPassword1: String,
            @Field("newPassword2")newPassword2 : String): Observable<BaseHttpResponse<String>>
    /**
     * 获取公司数据
     */
    @GET("commonUserApp/queryCompanyList")
    fun queryCompanyList(@Query("companyName") companyName: String): Observable<BaseHttpResponse<SearchBean>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("commonUserApp/addAppUser")
    fun registered(@FieldMap map: HashMap<String, String>): Observable<BaseHttpResponse<RegisteredBean>>


    /**
     * 获取验证码
     */
    @GET("commonUserApp/getMobileCode")
    fun sendCode(@Query("mobile") mobile: String): Observable<BaseHttpResponse<String>>

    /**
     * 获取健康码
     */
    @GET("citizenHealthMonitor/getHealthCode")
    fun requestHealthyCode(@Query("idcardNo") idcardNo: String): Observable<BaseHttpResponse<HealthyCodeEntity>>

    /**
     * 获取人员列表
     */
    @FormUrlEncoded
    @POST("appPersonBaseInformation/queryAppLivingArcodeList")
    fun getPersonList(@Field("areaCode") areaCode: String, @Field("current") current: Int, @Field("size") size: Int): Observable<BaseHttpResponse<PersonListBean>>


    /**
     * 增加人员
     */
    @FormUrlEncoded
    @POST("appCitizenInfo/updatePersonLiveInfo")
    fun updateTeam(@FieldMap map: HashMap<String, String>): Observable<BaseHttpResponse<String>>

    /**
     * 从nfc获取其他信息
     */
    @FormUrlEncoded
    @POST("appCitizenInfo/queryByNFC")
    fun doQueryIDByNfc(@Field("content") content: String): Observable<BaseHttpResponse<UserInfoBean>>

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("appCitizenInfo/queryAppPersonBaseInfo")
    fun getUserInfo(@Field("idcardNo") idcardNo: String): Observable<BaseHttpResponse<UserInfoBean>>

    /**
     * 获取公司信息
     */
    @FormUrlEncoded
    @POST("appCitizenInfo/decryptionLabel")
    fun getCompany(@Field("content") content: String): Observable<BaseHttpResponse<CompanyBean>>

    /**
     * 获取地址idcardNo
     */
    @FormUrlEncoded
    @POST("appCitizenInfo/decryption")
    fun getUserID(@Field("content") content: String): Observable<BaseHttpResponse<String>>

    /**
     * 获取地址名称
     */
    @GET("appPersonBaseInformation/decryption")
    fun getUserID2(@Query("content") content: String): Observable<BaseHttpResponse<String>>

    /**
     * 设置人员所属公司
     */
    @FormUrlEncoded
    @POST("citizenInfo/updatedPersonCompanyInfo")
    fun setCompanyName(@Field("idcardNo") idcardNo: String,
                       @Field("companyId") companyId: String): Observable<BaseHttpResponse<String>>

    /**
     * 作业人员信息登记通过接口
     */
    @FormUrlEncoded
    @POST("citizenInfo/updatePersonStatusInfo")
    fun setUserStatus(@Field("idcardNo") idcardNo: String,
                      @Field("passTime") passTime: String,
                      @Field("islandStatus") islandStatus: Int,
                      @Field("inoutType") inoutType: Int): Observable<BaseHttpResponse<String>>

    /**
     * Retrofit writes Int fields as their decimal text, so companyId 12 and inoutType 1 go out as
     * companyId=12 and inoutType=1, next to the string fields for the ID number, name and address.
     */
    @FormUrlEncoded
    @POST("appCitizenInfo/saveCheckRecord")
    fun setCheckRecord(@Field("idcardNo") idcardNo: String,
                       @Field("name") name: String,
                       @Field("inoutType") inoutType: Int,
                       @Field("companyId") companyId: Int,
                       @Field("createAddress") createAddress: String): Observable<BaseHttpResponse<String>>

    /**
     * Called with no argument, this requests ?platform=0.
     */
    @GET("appVersion/latestVersion")
    fun updateVersion(@Query("platform")platform: Int =0): Observable<BaseHttpResponse<VersionBean>>

    /**
     * Because platform has a default and version does not, Kotlin callers can skip platform by
     * name: getApkFile(version = "2.0") sends platform=0&version=2.0.
     */
    @GET("appVersion/downloadApp")
    fun getApkFile(@Query("platform")platform: Int =0,@Query("version") version: String): Observable<BaseHttpResponse<String>>

    /**
     * Takes no parameters; the payload is a list, so the response type keeps its full generic form
     * for the converter.
     */
    @GET("appImg/list")
    fun getBanner(): Observable<BaseHttpResponse<List<BannerBean>>>

    /**
     * The page number is a String here, unlike the Int pages elsewhere; with the default size,
     * getMessage("2") sends current=2&size=10.
     */
    @GET("commonNotice/queryPageNotice")
    fun getMessage(@Query("current")currentPage: String,
                   @Query("size")size: String = "10"): Observable<BaseHttpResponse<MessageBean>>

    /**
     * Takes no parameters and returns the whole AllTeamBean payload in one response.
     */
    @GET("appPersonBaseInformation/queryAppAllAreaList")
    fun getAllTeam(): Observable<BaseHttpResponse<AllTeamBean>>

    /**
     * 获取用户分数
     */
    @GET("appCitizenInfo/getScore")
    fun getScore(): Observable<BaseHttpResponse<String>>

    /**
     * 人脸库查询
     */
    @FormUrlEncoded
    @POST("senseRecords/handCompare")
    fun requestFaceCompare(@Field("imgBase64") imgBase64: String, @Field("addr") addr: String, @Field("inOut") inOut: Int): Observable<BaseHttpResponse<FaceCompareEntity>>

    /**
     * 获取通告
     */
    @GET("appMessage/queryPage")
    fun requestNewInformation(@Query("page") page: Int, @Query("size") size: Int, @Query("publishStatus") publishStatus: Int): Observable<BaseHttpResponse<NewInformationEntity>>

    /**
     * 获取申诉列表
     */
    @GET("salaryAppeal/queryAppPage")
    fun requestAppealList(@Query("current") current: Int, @Query("size") size: Int = 20): Observable<BaseHttpResponse<AppealItemEntity>>

    /**
     * 申诉详情结果
     */
    @FormUrlEncoded
    @POST("salaryAppeal/over")
    fun requestAppealDetailsResult(@Field("id") id: String): Observable<BaseHttpResponse<Any>>

    /**
     * 获取地址列表
     */
    @GET("checkAddress/selectAddress")
    fun requestAddressList(): Observable<BaseHttpResponse<List<AddRessEntity>>>

    /**
     * 上传申诉信息
     */
    @FormUrlEncoded
    @POST("salaryAppeal/save")
    fun requestAddAppealInfo(@FieldMap map: HashMap<String, String>): Observable<BaseHttpResponse<Boolean>>


}
