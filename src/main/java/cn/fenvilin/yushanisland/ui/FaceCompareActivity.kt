/*
 * Lets the user pick a check-point address and a face photo, sends both with an in/out type to the
 * presenter for a face comparison, and shows the outcome. Callers start it through
 * startNewActivity, which stores the type's int under the "inOut" extra. initialization wires the
 * click handlers and asks the presenter for the address list. That list arrives in
 * onRequestAddressList, which fills the shared addresssItems and the lazily built picker; the
 * picker's selection then writes the address text view. The photo comes back from Matisse in
 * onActivityResult into photoPath, and both the address and the photo must be present before the
 * compare button calls the presenter.
 */
package cn.fenvilin.yushanisland.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View

import androidx.core.content.ContextCompat

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.bean.FaceCompareEntity
import cn.fenvilin.yushanisland.mvp.contract.FaceCompareContract
import cn.fenvilin.yushanisland.mvp.presenter.FaceComparePresenter
import cn.fenvilin.yushanisland.util.invisible
import cn.fenvilin.yushanisland.util.show

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.yushanisland.base.BaseActivity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import kotlinx.android.synthetic.main.activity_face_compare.*

class FaceCompareActivity : BaseActivity<FaceCompareContract.FaceCompareView, FaceComparePresenter>(), FaceCompareContract.FaceCompareView {

    // onActivityResult compares against this code to recognise the Matisse result; results with
    // any other request code go only to super.
    private val REQUEST_CODE_CHOOSE = 3000
    // Unset until a photo is chosen; the compare button checks isInitialized first so it never
    // reads an empty value.
    private lateinit var photoPath: String
    // Set only by onRequestAddressList; the picker listener checks it before indexing into it.
    private lateinit var addresssItems: List<String>
    // Fallback when the "inOut" extra is missing. Since 0 matches no InOutType, the compare button
    // then shows the mismatch toast instead of calling the presenter.
    var defaultInOut = 0
        private set

    companion object {
        fun startNewActivity(context: Context, inOutType: InOutType) {
            val intent = Intent(context, FaceCompareActivity::class.java)
            intent.putExtra("inOut", inOutType.type)
            context.startActivity(intent)
        }
    }

    override fun initialization() {
        initView()
        initData()
    }

    private fun initView() {
        // Read once here; the click listener below captures this value.
        val inOutType = intent.getIntExtra("inOut", defaultInOut)
        custom_view_activity_face_compare.setTitleBarData("人脸比对", "相册") {
            handleMeaMatisse()
        }

        tv_activity_face_compare_address.setOnClickListener {
            // Skips the call when the picker is already open.
            if (pickView.isShowing.not()) {
                pickView.show(true)
            }
        }

        iv_activity_face_compare_open_camera.setOnClickListener {
            handleMeaMatisse()
        }

        iv_activity_face_compare_result_bt.setOnClickListener {
            val address = tv_activity_face_compare_address.text.toString().trim()
            if (address.isBlank()) {
                ToastUtils.showShort("请先选择核查地址")
                return@setOnClickListener
            }
            if (::photoPath.isInitialized.not()) {
                ToastUtils.showShort("请获取人像")
                return@setOnClickListener
            }
            // Only types 1, 2 or 3 are sent. For example, an intent without the extra yields 0 and
            // is rejected.
            if (inOutType == InOutType.IN_ISLAND.type || inOutType == InOutType.OUT_ISLAND.type || inOutType == InOutType.ONLINE_ISLAND_CHECK.type) {
                presenter.requestFaceCompare(address, photoPath, inOutType)
            } else {
                ToastUtils.showShort("数据不匹配")
            }
        }
    }

    private fun initData() {
        presenter.requestAddressList()
    }

    // The title bar action and the camera icon both open this chooser: a single JPEG or PNG, with
    // in-picker camera capture saved through the given FileProvider authority.
    private fun handleMeaMatisse() {
        Matisse.from(this)
                //图片类型
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG), false)
                //是否现实选择的数量
                .countable(true)
                //只显示一种媒体类型
                .showSingleMediaType(true)
                //最多选择图片
                .maxSelectable(1)
                //是否拍照
                .capture(true)
                //是否直接写入相册合照片的文件夹
                .captureStrategy(CaptureStrategy(false, "cn.fenvilin.yushanisland.fileProvider", "faceCompare"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                //显示的比例
                .thumbnailScale(0.85f)
                //加载的引擎
                .imageEngine(GlideEngine())
                //不显示预览
                .showPreview(false)
                .forResult(REQUEST_CODE_CHOOSE)
    }

    override fun getResLayout(): Int {
        return R.layout.activity_face_compare
    }

    override fun createPresenter(): FaceComparePresenter {
        return FaceComparePresenter()
    }

    // The result container is shown on every response. On failure the texts are fixed. On success
    // with non-null data, the texts are filled. On success with null data, the previous contents
    // stay unchanged.
    override fun onRequestFaceCompare(t: BaseHttpResponse<FaceCompareEntity>) {
        ll_activity_face_compare_result_container.show()
        if (t.isSuccess) {
            t.data?.let {
                iv_activity_face_compare_result_mark.setImageResource(R.drawable.icon_face_compare_success)
                tv_activity_face_compare_result.text = "比对通过"
                tv_activity_face_compare_result.setTextColor(ContextCompat.getColor(this, R.color.FF1BBC2A))
                // Name and company are joined with no separator, and nulls become empty: name "A"
                // with company null gives "A".
                tv_activity_face_compare_result_desc.text = String.format("%s%s", it.name
                        ?: "", it.companyName ?: "")
            }
        } else {
            iv_activity_face_compare_result_mark.setImageResource(R.drawable.icon_face_compare_fail)
            tv_activity_face_compare_result.setTextColor(ContextCompat.getColor(this, R.color.FFF02314))
            tv_activity_face_compare_result.text = "比对失败"
            tv_activity_face_compare_result_desc.text = "陌生人比对不成功"
        }
    }

    // Calling pickView here builds the picker if this is its first access.
    override fun onRequestAddressList(t: ArrayList<String>) {
        addresssItems = t
        pickView.setPicker(t)
    }

    // The lazy initialiser uses no locking, so it must only be touched from one thread. Either the
    // address click or onRequestAddressList triggers the build.
    private val pickView: OptionsPickerView<String> by lazy(LazyThreadSafetyMode.NONE) {
        //条件选择器
        OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                if (::addresssItems.isInitialized.not()) {
                    ToastUtils.showShort("数据异常")
                    return
                }
                if (addresssItems.isEmpty()) {
                    ToastUtils.showShort("暂未有选择的站点")
                    return
                }
                // Only the first-level index is used, because the picker holds one flat list.
                tv_activity_face_compare_address.text = addresssItems[options1]
            }
        }).build<String>()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_CODE_CHOOSE == requestCode) {
            if (data != null) {
                val mSelected: List<String> = Matisse.obtainPathResult(data)
                if (mSelected.isNotEmpty()) {
                    // Hides the last comparison result so it does not appear beside the newly
                    // chosen photo.
                    ll_activity_face_compare_result_container.invisible()
                    // Only the first path is kept, which matches maxSelectable(1).
                    photoPath = mSelected[0]
                    //显示图片
                    Glide.with(this)
                            .load(photoPath)
                            .into(tv_activity_face_compare_photo)
                }
            }
        }
    }

    // These ints are what startNewActivity stores in the intent and what the presenter receives as
    // the type.
    enum class InOutType(val type: Int) {
        IN_ISLAND(1),
        OUT_ISLAND(2),
        ONLINE_ISLAND_CHECK(3)
    }
}
