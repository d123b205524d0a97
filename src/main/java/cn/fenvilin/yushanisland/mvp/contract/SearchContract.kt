/*
 * Declares a company search: the presenter takes a company name and the viewer receives the
 * resulting SearchBean records.
 */
package cn.fenvilin.yushanisland.mvp.contract

import cn.fenvilin.yushanisland.bean.SearchBean
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.patrol.mvp.MvpView

class SearchContract {

    interface SearchViewer : MvpView {
        /**
         * Elements are non-null SearchBean.Record values.
         */
        fun getCompanyList(records: List<SearchBean.Record>?)
    }

    interface SearchPresenter : IPresenter<SearchViewer> {
        /**
         * The viewer's records list may be null.
         */
        fun getCompanyAll(companyName: String)
    }
}
