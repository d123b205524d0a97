/*
 * Makes the server calls behind user information: updating a person's team details, fetching a
 * user by ID card number, recording pass status and check records, setting a company, and listing
 * all teams. Each method builds one apiServer request, composes it with RxSchedule.io2main(viewer)
 * and subscribes an RxObserver that passes the wrapped response to the matching viewer callback.
 * The viewer is nullable, so callbacks are skipped while it is null.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.bean.request.UpdateTeamRequest
import cn.fenvilin.yushanisland.bean.response.AllTeamBean
import cn.fenvilin.yushanisland.bean.response.UserInfoBean
import cn.fenvilin.yushanisland.mvp.contract.UserInfoContract
import cn.fenvilin.yushanisland.net.RxObserver
import cn.fenvilin.yushanisland.util.putNotNull

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

import java.util.HashMap

class UserInfoPresenter :BasePresenter<UserInfoContract.UserInfoViewer>(), UserInfoContract.UserInfoPresenter
{
    override fun updateTeam(updateTeamRequest: UpdateTeamRequest)
    {
        // Builds the request fields through chained putNotNull calls. The key strings, including
        // the capitalised LiveCode, are sent exactly as written, so renaming one changes the
        // request the server receives.
        val hashMap = HashMap<String,String>()
        .putNotNull("personId",updateTeamRequest.personId)
        .putNotNull("idcardNo",updateTeamRequest.idcardNo)
        .putNotNull("contactInfo",updateTeamRequest.contactInfo)
        .putNotNull("livingAddress",updateTeamRequest.livingAddress)
        .putNotNull("LiveCode",updateTeamRequest.LiveCode)

        apiServer.updateTeam(hashMap)
            .compose(RxSchedule.io2main(viewer))
            .subscribe(object :RxObserver<BaseHttpResponse<String>>(){
                override fun onSuccess(t: BaseHttpResponse<String>)
                {
                    viewer?.updateTeamSuccess(t)
                }

            })
    }
    override fun getUserInfo(idcardNo: String)
    {
        apiServer.getUserInfo(idcardNo)
            .compose(RxSchedule.io2main(viewer))
            .subscribe(object :RxObserver<BaseHttpResponse<UserInfoBean>>(){
                override fun onSuccess(t: BaseHttpResponse<UserInfoBean>)
                {
                    viewer?.getUserInfoSuccess(t)
                }

                // Only this call overrides onFailureCode, so only a failed user lookup reaches the
                // view with its code. The other calls send nothing to the view on failure.
                override fun onFailureCode(code: String)
                {
                    viewer?.getUserInfoError(code)
                }
            })
    }

    // All four arguments go to the server unchanged. islandStatus and inoutType are plain Ints
    // with no range check here.
    override fun setUserStatus(idcardNo: String, passTime: String, islandStatus: Int, inoutType: Int)
    {
        apiServer.setUserStatus(idcardNo,passTime,islandStatus,inoutType)
            .compose(RxSchedule.io2main(viewer))
            .subscribe(object :RxObserver<BaseHttpResponse<String>>(){
                override fun onSuccess(t: BaseHttpResponse<String>)
                {
                    viewer?.setUserStatusSuccess(t)
                }
            })
    }

    // companyId is an Int here but a String in setCompanyName, so callers must convert between the
    // two.
    override fun setCheckRecord(idcardNo: String, name: String, inoutType: Int, companyId: Int, createAddress: String)
    {
        apiServer.setCheckRecord(idcardNo,name,inoutType,companyId,createAddress)
            .compose(RxSchedule.io2main(viewer))
            .subscribe(object :RxObserver<BaseHttpResponse<String>>(){
                override fun onSuccess(t: BaseHttpResponse<String>)
                {
                    viewer?.setCheckRecordSuccess(t)
                }
            })
    }

    override fun setCompanyName(idcardNo: String, companyId: String)
    {
        apiServer.setCompanyName(idcardNo,companyId)
            .compose(RxSchedule.io2main(viewer))
            .subscribe(object :RxObserver<BaseHttpResponse<String>>(){
                override fun onSuccess(t: BaseHttpResponse<String>)
                {
                    viewer?.setCompanyNameSuccess(t)
                }
            })
    }

    override fun getAllTeam()
    {
        apiServer.getAllTeam()
            .compose(RxSchedule.io2main(viewer))
            .subscribe(object :RxObserver<BaseHttpResponse<AllTeamBean>>(){
                override fun onSuccess(t: BaseHttpResponse<AllTeamBean>)
                {
                    viewer?.getAllTeamSuccess(t)
                }
            })
    }
}
