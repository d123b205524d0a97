/*
 * Sends the old password and the new password entered twice to the server and gives the response
 * to the view. Only the success path is handled here.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.mvp.contract.UpdatePasswordContract
import cn.fenvilin.yushanisland.net.RxObserver

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

class UpdatePasswordPresenter :BasePresenter<UpdatePasswordContract.UpdatePasswordViewer>(), UpdatePasswordContract.UpdatePasswordPresenter
{
    override fun gotoUpdatePassword(oldPassword: String, newPassword1: String, newPassword2: String)
    {
        // All three strings go to the server as given. Nothing in this method checks that the two
        // new passwords match.
        apiServer.updatePassword(oldPassword,newPassword1,newPassword2)
            .compose(RxSchedule.io2main(viewer))
            .subscribe(object :RxObserver<BaseHttpResponse<String>>(){
                override fun onSuccess(t: BaseHttpResponse<String>)
                {
                    viewer?.updatePassword(t)
                }
            })
    }
}
