/*
 * Declares two independent lookups, each taking one content string: getUserID answers through
 * getUserIDSuccess with a String response, and getCompany answers through getCompanySuccess with a
 * CompanyBean response; only success callbacks are declared.
 */
package cn.fenvilin.yushanisland.mvp.contract

import cn.fenvilin.yushanisland.bean.response.CompanyBean
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.patrol.mvp.MvpView

class CheckContract {
    interface CheckViewer : MvpView {
        fun getUserIDSuccess(data: BaseHttpResponse<String>)
        fun getCompanySuccess(data: BaseHttpResponse<CompanyBean>)
    }

    interface CheckPresenter : IPresenter<CheckViewer> {
        fun getUserID(content : String)
        fun getCompany(content : String)

    }

}
