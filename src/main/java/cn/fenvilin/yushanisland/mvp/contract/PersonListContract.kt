/*
 * Declares the presenter request for paged person records in an area and the viewer callback that
 * receives them.
 */
package cn.fenvilin.yushanisland.mvp.contract

import cn.fenvilin.yushanisland.bean.response.PersonListBean
import com.fenvilin.mvp.delegate.IPresenter
import com.fenvilin.patrol.mvp.MvpView

class PersonListContract {

    interface PersonListViewer :MvpView{
        /**
         * The list and each of its records may be null.
         */
        fun getPersonListSuccess(data:List<PersonListBean.Record?>?)
    }

    interface PersonListPresenter:IPresenter<PersonListViewer>{
        fun getPersonList(areaCode:String, current:Int, size:Int)
    }
}
