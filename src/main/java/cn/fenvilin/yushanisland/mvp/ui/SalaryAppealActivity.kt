/*
 * Lets the user file a salary appeal with a start and end date, pay amounts, a company and a
 * reason, and shows the stored user name as the appellant. The two date fields share one date
 * picker. A single click handler either opens that picker for the tapped date field or, for the
 * commit button, checks every field in turn and passes the values to AppealAddPresenter. The
 * presenter's answer comes back in onRequestAddAppealInfo. On success it sets
 * SALARY_APPEAL_RESULT_CODE and closes the screen, so a caller that used startNewActivity can
 * react.
 */
package cn.fenvilin.yushanisland.mvp.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.mvp.contract.AppealAddContract
import cn.fenvilin.yushanisland.mvp.presenter.AppealAddPresenter
import cn.fenvilin.yushanisland.mvp.ui.view.CustomTitleBarView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.fenvilin.mvp.network.BaseHttpResponse
import com.fenvilin.wisdompark.util.SPUtil
import com.fenvilin.yushanisland.base.BaseActivity
import java.text.SimpleDateFormat
import java.util.Locale

class SalaryAppealActivity : BaseActivity<AppealAddContract.AppealAddViewer, AppealAddPresenter>(),View.OnClickListener  ,AppealAddContract.AppealAddViewer{

    private lateinit var tvSalaryStartTime: TextView

    private lateinit var tvSalaryEndTime: TextView

    private lateinit var tvCommit: TextView

    /**
     * Holds the date TextView that was tapped last, so the one shared picker knows which field to
     * fill. onClick sets it before every show().
     */
    var editTv: View? = null

    /**
     * Built on first use and reused for both date fields. The callback writes the picked date as
     * yyyy-MM-dd, the format that the end-before-start string comparison in onClick relies on. If
     * editTv is null or not a TextView, the picked date is dropped.
     */
    private val pickView: TimePickerView by lazy {
        val pickerViewBuilder = TimePickerBuilder(
            this
        ) { date, _ ->
            editTv?.let {
                tvSalaryTime -> (tvSalaryTime as? TextView)?.text = TimeUtils.millis2String(date.time, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
            }
        }


        pickerViewBuilder.build()
    }

    override fun initialization() {
        initView()
    }

    private fun initView() {
        findViewById<CustomTitleBarView>(R.id.custom_view_activity_salary_appeal).setTitleBarData("薪资申诉")
        tvSalaryStartTime = findViewById(R.id.tv_salary_start_time)
        tvSalaryEndTime = findViewById(R.id.tv_salary_end_time)
        tvCommit = findViewById(R.id.tv_salary_appeal_commit)
        tvSalaryStartTime.setOnClickListener(this)
        tvSalaryEndTime.setOnClickListener(this)
        tvCommit.setOnClickListener(this)

        // The appellant name cannot be edited on this screen. It is read from stored preferences
        // through SPUtil, and on submit it is read back from this TextView.
        val spString = SPUtil.getString("user_name","sp_app")
        findViewById<TextView>(R.id.tv_salary_person_name).text = spString
    }

    override fun createPresenter(): AppealAddPresenter {
        return AppealAddPresenter()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_salary_appeal_commit -> {

                val tvStart = tvSalaryStartTime.text.trim().toString()
                val tvEnd = tvSalaryEndTime.text.trim().toString()
                val actualPay = findViewById<EditText>(R.id.et_salary_actualPay).text.trim().toString()
                val shouldPay = findViewById<EditText>(R.id.et_salary_shouldPay).text.trim().toString()

                val companyName = findViewById<EditText>(R.id.et_salary_companyName).text.trim().toString()
                val appealContent = findViewById<EditText>(R.id.et_salary_appealContent).text.trim().toString()

                // The checks run in screen order and stop at the first failure, so each tap shows
                // at most one toast.
                if(tvStart.isBlank()){
                    ToastUtils.showShort("记薪起始日不能为空")
                    return
                }

                if(tvEnd.isBlank()){
                    ToastUtils.showShort("记薪截至日不能为空")
                    return
                }

                // dates are "yyyy-MM-dd", so string order is date order
                if(tvEnd.compareTo(tvStart) < 0){
                    ToastUtils.showShort("记薪截至日不能低于开始日")
                    return
                }

                if(shouldPay.isBlank()){
                    ToastUtils.showShort("应发工资不能为空")
                    return
                }

                if(actualPay.isBlank()){
                    ToastUtils.showShort("实发工资不能为空")
                    return
                }

                if(companyName.isBlank()){
                    ToastUtils.showShort("公司名称不能为空")
                    return
                }

                if(appealContent.isBlank()){
                    ToastUtils.showShort("申诉理由不能为空")
                    return
                }


                val personNameTv = findViewById<TextView>(R.id.tv_salary_person_name).text
                // The arguments go in this order: start, end, name, actual pay, expected pay,
                // company, reason. Keep this order in step with the presenter's parameters.
                presenter.requestAddAppealInfo(
                    tvStart,tvEnd,personNameTv.trim().toString(),actualPay,shouldPay,companyName,appealContent)
            }
            R.id.tv_salary_start_time,R.id.tv_salary_end_time -> {
                editTv = v
                pickView.show()
            }
        }
    }

    override fun onRequestAddAppealInfo(entity: BaseHttpResponse<Boolean>) {
        if(entity.isSuccess){
            // The server message is shown when there is one; the fixed text appears only when
            // message is null.
            ToastUtils.showShort(entity.message ?: "申诉成功" )
            val backIntent = Intent()
            // The empty Intent carries no data, so the caller learns of success from this result
            // code alone.
            setResult(SALARY_APPEAL_RESULT_CODE, backIntent)
            finish()
        }else{
            ToastUtils.showShort(entity.message ?: "申诉失败")
        }
    }

    companion object{

        const val SALARY_APPEAL_RESULT_CODE = 100005

        fun startNewActivity(activity: AppCompatActivity,requestCode: Int){
            val intent = Intent(activity,SalaryAppealActivity::class.java)
            // The screen is started for a result so that the caller receives
            // SALARY_APPEAL_RESULT_CODE after a successful appeal.
            activity.startActivityForResult(intent,requestCode)
        }
    }

    override fun getResLayout(): Int {
        return R.layout.activity_salary_appeal
    }
}
