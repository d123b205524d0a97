/*
 * Searches companies by name through apiServer and passes the matching records to the viewer.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.bean.SearchBean
import cn.fenvilin.yushanisland.mvp.contract.SearchContract
import cn.fenvilin.yushanisland.net.RxObserver

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

//依赖于View接口的Presenter
class SearchPresenter : BasePresenter<SearchContract.SearchViewer>(), SearchContract.SearchPresenter {

    /**
     * The name is passed to queryCompanyList as given, without trimming or empty checks.
     */
    override fun getCompanyAll(companyName: String) {
        apiServer.queryCompanyList(companyName)
                .compose(RxSchedule.io2main(viewer))
                .subscribe(object : RxObserver<BaseHttpResponse<SearchBean>>() {
                    override fun onSuccess(t: BaseHttpResponse<SearchBean>) {
                        // If data or records is null, the view gets null rather than an empty
                        // list.
                        viewer?.getCompanyList(t.data?.records)
                    }

                })
    }

}
