/*
 * Passes home-screen requests from the viewer to apiServer and hands each result back through the
 * nullable viewer, so a null viewer simply drops the callback. Most network methods share one
 * pattern: call apiServer, compose with RxSchedule.io2main given the viewer, then subscribe with
 * an RxObserver whose onSuccess forwards the response. requestHomeGroupManagerInfo makes no
 * request and builds a fixed menu list from a role type instead. getBanner turns each returned
 * image string into a bitmap and delivers them together as one list. The class declares no fields,
 * so calls can come in any order.
 */
package cn.fenvilin.yushanisland.mvp.presenter

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.bean.response.AllTeamBean
import cn.fenvilin.yushanisland.bean.response.HomeGroupManagerEntity
import cn.fenvilin.yushanisland.bean.response.NewInformationEntity
import cn.fenvilin.yushanisland.mvp.contract.HomeContract
import cn.fenvilin.yushanisland.net.RxObserver
import cn.fenvilin.yushanisland.util.BitmapUtils

import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.mvp.network.RxSchedule
import com.fenvilin.yushanisland.base.BasePresenter

import io.reactivex.Observable

class HomePresenter : BasePresenter<HomeContract.HomeViewer>(), HomeContract.HomePresenter {

    /**
     * Sends content to the getUserID2 endpoint and gives the viewer the whole BaseHttpResponse
     * rather than its data, so status fields stay available to the viewer.
     */
    override fun getUserID2(content: String) {
        apiServer.getUserID2(content)
            .compose(RxSchedule.io2main<BaseHttpResponse<String>>(viewer))
            .subscribe(object : RxObserver<BaseHttpResponse<String>>() {
                override fun onSuccess(t: BaseHttpResponse<String>) {
                    viewer?.getUserID2Success(t)
                }
            })

    }

    /**
     * Builds the menu locally; the map reads the captured type rather than the emitted value, and
     * both are the same. Type 2 gives five entries and type 3 gives three. Any other value,
     * including 0 or 1, falls to else and gives nine. For example, type 3 yields HEALTHY_REGISTER,
     * WAGES_MANAGER and CARD_MANAGER in that order. WAGES_MANAGER appears only for types 2 and 3.
     * Each entry holds a drawable id, a display label and a string key.
     */
    override fun requestHomeGroupManagerInfo(type: Int) {
        Observable.just(type)
            .map {
                when (type) {
                    2 -> {
                        mutableListOf<HomeGroupManagerEntity>(
                            HomeGroupManagerEntity(
                                R.drawable.icon_online_island_check,
                                "在岛核查",
                                "ONLINE_CHECK"
                            ),
                            HomeGroupManagerEntity(
                                R.drawable.icon_healthy_manager,
                                "健康核查",
                                "HEALTHY_MANAGER"
                            ),
                            HomeGroupManagerEntity(
                                R.drawable.icon_healthy_register,
                                "健康登记",
                                "HEALTHY_REGISTER"
                            ),
                            HomeGroupManagerEntity(
                                R.drawable.icon_wages_manager,
                                "工资管理",
                                "WAGES_MANAGER"
                            ),
                            HomeGroupManagerEntity(
                                R.drawable.icon_card_manager,
                                "卡片管理",
                                "CARD_MANAGER"
                            )
                        )
                    }
                    3 -> {
                        mutableListOf<HomeGroupManagerEntity>(
                            HomeGroupManagerEntity(
                                R.drawable.icon_healthy_register,
                                "健康登记",
                                "HEALTHY_REGISTER"
                            ),
                            HomeGroupManagerEntity(
                                R.drawable.icon_wages_manager,
                                "工资管理",
                                "WAGES_MANAGER"
                            ),
                            HomeGroupManagerEntity(
                                R.drawable.icon_card_manager,
                                "卡片管理",
                                "CARD_MANAGER"
                            )
                        )
                    }
                    else -> {
                        mutableListOf<HomeGroupManagerEntity>(
                            HomeGroupManagerEntity(
                                R.drawable.icon_sticker,
                                "床贴帽贴",
                                "STICKER"
                            ),
                            HomeGroupManagerEntity(
                                R.drawable.icon_group_search,
                                "连队搜索",
                                "GROUP_SEARCH"
                            ),
                            HomeGroupManagerEntity(
                                R.drawable.icon_card_search,
                                "证件搜索",
                                "CARD_SEARCH"
                            ),
                            HomeGroupManagerEntity(
                                R.drawable.icon_in_island_check,
                                "进岛核查",
                                "IN_ISLAND_CHECK"
                            ),
                            HomeGroupManagerEntity(
                                R.drawable.icon_online_island_check,
                                "在岛核查",
                                "ONLINE_CHECK"
                            ),
                            HomeGroupManagerEntity(
                                R.drawable.icon_out_island_check,
                                "离岛核查",
                                "OUT_ISLAND_CHECK"
                            ),
                            HomeGroupManagerEntity(
                                R.drawable.icon_healthy_manager,
                                "健康核查",
                                "HEALTHY_MANAGER"
                            ),
                            HomeGroupManagerEntity(
                                R.drawable.icon_healthy_register,
                                "健康登记",
                                "HEALTHY_REGISTER"
                            ),
                            HomeGroupManagerEntity(
                                R.drawable.icon_card_manager,
                                "卡片管理",
                                "CARD_MANAGER"
                            )
                        )
                    }

                }
            }
            .compose(RxSchedule.computation2main())
            .subscribe {
                // Each call builds a new mutable list, so the viewer may change it without
                // affecting later calls.
                viewer?.onRequestHomeGroupManagerInfo(it)
            }
    }

    /**
     * page, size and publishStatus go to the request unchanged; isShowLoading is only passed to
     * io2main as an extra argument.
     */
    override fun requestNewInformation(
        page: Int,
        size: Int, publishStatus: Int, isShowLoading: Boolean
    ) {
        apiServer.requestNewInformation(page, size, publishStatus)
            .compose(RxSchedule.io2main<BaseHttpResponse<NewInformationEntity>>(viewer,isShowLoading))
            .subscribe(object : RxObserver<BaseHttpResponse<NewInformationEntity>>() {
                override fun onSuccess(t: BaseHttpResponse<NewInformationEntity>) {
                    // Only the records are passed on, and they are null when the response has no
                    // data.
                    viewer?.onRequestNewNewInformation(t.data?.records)
                }

                override fun onFailure(msg: String) {
                    // super.onFailure runs first so the base observer's handling still happens
                    // before the viewer is told.
                    super.onFailure(msg)
                    viewer?.onRequestError(msg)
                }
            })
    }

    /**
     * Only a response with isSuccess true continues past the filter. Otherwise nothing reaches
     * toList, so the viewer gets getBannerSuccess with an empty list rather than an error. Each
     * item's imgContent gets a PNG data-URI prefix before stringToBitmap, and the bitmaps keep the
     * order of data. Any error in the chain goes to the second lambda, which passes the error's
     * message, or a fixed fallback string when the message is null.
     */
    override fun getBanner() {
        apiServer.getBanner()
            .filter { data -> data.isSuccess }
            .flatMap { Observable.fromIterable(it.data) }
            .map { BitmapUtils.stringToBitmap("data:image/png;base64," + it.imgContent) }
            .toList().toObservable()
            .compose(RxSchedule.io2main(viewer))
            .subscribe({ t -> viewer?.getBannerSuccess(t) }, { viewer?.onRequestError(it.message ?: "数据异常") })
    }

    /**
     * Forwards the whole team response to the viewer without reading its data.
     */
    override fun getAllTeam() {
        apiServer.getAllTeam()
            .compose(RxSchedule.io2main<BaseHttpResponse<AllTeamBean>>(viewer))
            .subscribe(object : RxObserver<BaseHttpResponse<AllTeamBean>>() {
                override fun onSuccess(t: BaseHttpResponse<AllTeamBean>) {
                    viewer?.getAllTeamSuccess(t)
                }
            })
    }

    /**
     * Works like getUserID2 but calls the getUserID endpoint and reports through getUserIDSuccess.
     */
    override fun getUserID(content: String) {
        apiServer.getUserID(content)
            .compose(RxSchedule.io2main<BaseHttpResponse<String>>(viewer))
            .subscribe(object : RxObserver<BaseHttpResponse<String>>() {
                override fun onSuccess(t: BaseHttpResponse<String>) {
                    viewer?.getUserIDSuccess(t)
                }
            })
    }
}
