/*
 * Shows one appeal record handed over in the intent and lets the user confirm it as handled.
 * startNewActivity stores the record under the "RECORD" extra and starts this screen for a result.
 * initialization then calls initData, which reads the record back, fills the text views and wires
 * the confirm button to the presenter. The presenter's answer arrives in
 * onRequestAppealDetailsResult, which shows a toast and, only on success, returns
 * APPEAL_DETAILS_RESULT_CODE and closes the screen so the caller can reload.
 */
package cn.fenvilin.yushanisland.mvp.ui

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.bean.response.AppealItemEntity
import cn.fenvilin.yushanisland.mvp.contract.AppealDetailResultContract
import cn.fenvilin.yushanisland.mvp.presenter.AppealDetailResultPresenter
import cn.fenvilin.yushanisland.mvp.ui.view.CustomTitleBarView
import com.blankj.utilcode.util.ToastUtils
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.yushanisland.base.BaseActivity

/**
 * @Description  --- 申述详情结果页 ---
 */
class AppealDetailsResultActivity :
    BaseActivity<AppealDetailResultContract.AppealDetailResultContractViewer, AppealDetailResultPresenter>(),
    AppealDetailResultContract.AppealDetailResultContractViewer {

    companion object {
        const val APPEAL_DETAILS_RESULT_CODE = 9000
        /**
         * The caller picks requestCode, and AppealListActivity passes its REQUEST_CODE. The
         * "RECORD" key must match the one read in initData.
         */
        fun startNewActivity(context: AppCompatActivity, entity: AppealItemEntity.Record, requestCode: Int) {
            val intent = Intent(context, AppealDetailsResultActivity::class.java)
            intent.putExtra("RECORD", entity)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private fun initData() {
        findViewById<CustomTitleBarView>(R.id.custom_view_activity_appeal_details).setTitleBarData("申诉详情")

        // The safe cast gives null when the extra is missing or of another type. The whole apply
        // block is then skipped, so the views keep their layout text and the confirm button gets
        // no listener.
        val data = intent.getSerializableExtra("RECORD") as? AppealItemEntity.Record
        data?.apply {
            findViewById<TextView>(R.id.tv_activity_appeal_detail_salary_start_time).text = salaryStartDate
            findViewById<TextView>(R.id.tv_activity_appeal_detail_salary_end_time).text = salaryEndDate
            // A null amount leaves the view's text null, which shows as empty text.
            findViewById<TextView>(R.id.tv_activity_appeal_detail_salary_should_play).text = shouldPay?.toString()
            findViewById<TextView>(R.id.tv_activity_appeal_detail_salary_reality_play).text = actualPay?.toString()
            findViewById<TextView>(R.id.tv_activity_appeal_detail_salary_company_name).text = companyName
            findViewById<TextView>(R.id.tv_activity_appeal_detail_salary_content).text = appealContent
            findViewById<TextView>(R.id.tv_activity_appeal_detail_crete_time).text = createTime
            findViewById<TextView>(R.id.tv_activity_appeal_detail_salary_name).text = name
            // A missing hasReply counts as 0 (unhandled, red). Any other value, for example 1,
            // shows green "handled" text.
            val handled = hasReply ?: 0
            findViewById<TextView>(R.id.tv_activity_appeal_detail_handle_progress).apply {
                if (handled == 0) {
                    setTextColor(ContextCompat.getColor(context, R.color.red))
                } else {
                    setTextColor(ContextCompat.getColor(context, R.color.green))
                }
                text = if (handled == 0) "未处理" else "已处理"
            }

            findViewById<TextView>(R.id.tv_activity_appeal_details_handled).setOnClickListener {
                // A null or blank id only shows a toast, and no request is sent.
                if (!id.isNullOrBlank()) {
                    mPresenter.requestAppealDetailsResult(id)
                } else {
                    ToastUtils.showShort("数据异常 人员ID 为NUll")
                }
            }
        }
    }

    override fun initialization() {
        initData()
    }

    override fun getResLayout(): Int = R.layout.activity_appeal_details

    override fun createPresenter(): AppealDetailResultPresenter = AppealDetailResultPresenter()

    /** 请求异议申述记录的处理结果 */
    override fun onRequestAppealDetailsResult(entity: BaseHttpResponse<Any>) {
        var message = entity.message
        // A non-blank server message is shown as is. Otherwise a generic success or failure text
        // is picked from isSuccess.
        if (message.isNullOrBlank()) {
            message = if (entity.isSuccess) "确认成功" else "确认失败"
        }
        ToastUtils.showShort(message)
        if (entity.isSuccess) {
            // This custom value is sent as the resultCode, and AppealListActivity compares against
            // it. On failure the screen stays open, so the user can retry.
            setResult(APPEAL_DETAILS_RESULT_CODE, Intent())
            finish()
        }
    }
}
