/*
 * Turns scanned code contents into data through two separate server lookups: a person's code
 * becomes an ID number string, and a unit tag becomes a CompanyBean. The scanned text is sent
 * unchanged. Both requests run through io2main with the loading dialog shown. Each forwards only a
 * successful reply to its own viewer callback, and failures stay with RxObserver's inherited
 * handling.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.bean.response.CompanyBean
import cn.fenvilin.yushanisland.mvp.contract.CheckContract
import cn.fenvilin.yushanisland.net.RxObserver

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

class CheckPresenter : BasePresenter<CheckContract.CheckViewer>(), CheckContract.CheckPresenter {

    /**
     * 扫到的人员二维码解出身份证号。
     */
    override fun getUserID(content: String) {
        apiServer.getUserID(content)
            .compose(RxSchedule.io2main(viewer))
            .subscribe(object : RxObserver<BaseHttpResponse<String>>() {
                override fun onSuccess(t: BaseHttpResponse<String>) {
                    viewer?.getUserIDSuccess(t)
                }
            })
    }

    /**
     * 扫到的单位标签解出单位信息。
     */
    override fun getCompany(content: String) {
        apiServer.getCompany(content)
            .compose(RxSchedule.io2main(viewer))
            .subscribe(object : RxObserver<BaseHttpResponse<CompanyBean>>() {
                override fun onSuccess(t: BaseHttpResponse<CompanyBean>) {
                    viewer?.getCompanySuccess(t)
                }
            })
    }
}
