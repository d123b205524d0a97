/*
 * Registration screen that collects name, ID card, password, phone and verification code from text
 * fields, plus a company picked in SearchActivity, and passes them to the presenter. Picking a
 * company starts SearchActivity for result with code 596, and onActivityResult stores the returned
 * company code in mCompany and shows its name. The code button asks the presenter to send a code
 * to the entered phone. The presenter reports back through sendCodeFinish, which starts a
 * countdown on that button, and registeredWin, which shows a toast and closes the screen.
 */
package cn.fenvilin.yushanisland.mvp.ui

import android.content.Intent
import android.view.View

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.bean.RegisteredBean
import cn.fenvilin.yushanisland.bean.request.RegisteredRequest
import cn.fenvilin.yushanisland.mvp.contract.RegisteredContract
import cn.fenvilin.yushanisland.mvp.presenter.RegisteredPresenter
import cn.fenvilin.yushanisland.util.getMd5Value
import cn.fenvilin.yushanisland.util.RxCountDown
import cn.fenvilin.yushanisland.util.showToast

import com.fenvilin.yushanisland.base.BaseActivity

import kotlinx.android.synthetic.main.activity_registered.*

class RegisteredActivity : BaseActivity<RegisteredContract.RegisteredViewer, RegisteredContract.RegisteredPresenter>(),
    RegisteredContract.RegisteredViewer, View.OnClickListener {


    override fun getResLayout(): Int =R.layout.activity_registered

    override fun createPresenter(): RegisteredPresenter = RegisteredPresenter()

    override fun initialization() {
        setTitleBar("注册")

        // Request code 596: pick a company in SearchActivity
        rl_company.setOnClickListener{
            var intent = Intent()
            intent.setClass(this,SearchActivity::class.java)
            startActivityForResult(intent,596)
        }


        initView()

    }

    private fun initView() {
        btn_registered.setOnClickListener(this)
        tv_codeMsg.setOnClickListener(this)
    }

    // Fields are checked in a fixed order and the method returns at the first blank one with a
    // toast, so at most one message shows per tap. A field holding only spaces counts as blank
    // because of trim().
    override fun onClick(v: View?) {
        var name = ""
        var idCard = ""
        var password = ""
        var phone = ""
        var verificationCode = ""
        when (v?.id) {
            R.id.btn_registered -> {
                name = et_name.text.toString()
                if (name.trim().length == 0) {
                    showToast("名字不能为空！", this)
                    return
                }
                idCard = et_id_card.text.toString()
                if (idCard.trim().length == 0) {
                    showToast("身份证号码不能为空！", this)
                    return
                }
                password = et_password.text.toString()
                if (password.trim().length == 0) {
                    showToast("密码不能为空！", this)
                    return
                }
                phone = et_phone.text.toString()
                if (phone.trim().length == 0) {
                    showToast("手机号码不能为空！", this)
                    return
                }
                verificationCode = et_verification_code.text.toString()
                if (verificationCode.trim().length == 0) {
                    showToast("验证码不能为空！", this)
                    return
                }
                // mCompany stays empty until a company result arrives, so registration is blocked
                // until one has been picked.
                if (mCompany.length == 0) {
                    showToast("公司不能为空！",this)
                    return
                }

                // The trimmed password is hashed with getMd5Value before it goes into the request.
                // The other text values are sent trimmed.
                getPresenter()!!.registered(
                    RegisteredRequest(
                        name.trim(), idCard.trim(), getMd5Value(password.trim()),
                        mCompany,
                        phone.trim(), verificationCode.trim(), 0, phone.trim()
                    )
                )
            }
            R.id.tv_codeMsg -> {
                phone = et_phone.text.toString()
                if (phone.trim().length == 0) {
                    showToast("手机号码不能为空！", this)
                    return
                }
                // This re-reads the field instead of using phone, but it trims the same text, so
                // the value sent is the one just checked.
                getPresenter()!!.sendCode(et_phone.text.toString().trim())
            }


            else -> {

            }
        }

    }

    override fun sendCodeFinish(isSuc: Boolean) {
        RxCountDown.timer(tv_codeMsg, this)
    }
    override fun registeredWin(registeredBean:RegisteredBean){
        showToast("注册成功",this)
        finish()
    }


    // Holds the company code returned by SearchActivity, not the display name shown in tv_company.
    var mCompany:String=""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 596, so a search that ends with any other result code leaves mCompany
        // and the label unchanged.
        if(requestCode==596&&resultCode==596){
            var company=data?.extras?.getString("company")
            mCompany=data?.extras?.getString("company_code").toString()
            tv_company.setText(company.toString() )
        }
    }

}
