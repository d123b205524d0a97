/*
 * Requests one page of people for an area code and hands the page's records to the viewer.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.bean.response.PersonListBean
import cn.fenvilin.yushanisland.mvp.contract.PersonListContract
import cn.fenvilin.yushanisland.net.RxObserver

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

//依赖于View接口的Presenter
class PersonListPresenter : BasePresenter<PersonListContract.PersonListViewer>(), PersonListContract.PersonListPresenter {


    /**
     * current and size are passed to the server unchanged as the page index and page length.
     */
    override fun getPersonList(areaCode: String, current: Int, size: Int) {
        apiServer.getPersonList(areaCode, current, size)
                .compose(RxSchedule.io2main(viewer))
                .subscribe(object : RxObserver<BaseHttpResponse<PersonListBean>>() {
                    override fun onSuccess(t: BaseHttpResponse<PersonListBean>) {
                        // Null data or null records both reach the view as null.
                        viewer?.getPersonListSuccess(t.data?.records)
                    }


                })
    }

}
