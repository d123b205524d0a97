/*
 * Searches companies as the user types and returns the chosen one to the caller. Every edit of the
 * input calls presenter.getCompanyAll with the full current text. The presenter delivers the
 * matches to getCompanyList, which replaces the list contents. Tapping an item puts its
 * companyName and companyCode into the result Intent with result code 596 and closes the screen.
 * The cancel view closes the screen without setting a result.
 */
package cn.fenvilin.yushanisland.mvp.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.adapter.SearchAdapter
import cn.fenvilin.yushanisland.bean.SearchBean
import cn.fenvilin.yushanisland.mvp.contract.SearchContract
import cn.fenvilin.yushanisland.mvp.presenter.SearchPresenter
import com.fenvilin.yushanisland.base.BaseActivity

class SearchActivity : BaseActivity<SearchContract.SearchViewer, SearchContract.SearchPresenter>(),
    SearchContract.SearchViewer {

    private val adapter = SearchAdapter()

    override fun getResLayout(): Int = R.layout.activity_search

    /**
     * Records may be null, and whatever arrives replaces the earlier results instead of being
     * appended to them.
     */
    override fun getCompanyList(records: List<SearchBean.Record>?) {
        adapter.setNewData(records)
    }

    override fun createPresenter(): SearchPresenter = SearchPresenter()

    override fun initialization() {
        initView()
        findViewById<TextView>(R.id.tv_qx).setOnClickListener {
            finish()
        }
    }

    private fun initView() {
        findViewById<EditText>(R.id.et_company).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Runs on every change, including when the field is cleared to empty text, so each
                // keystroke sends a request.
                presenter.getCompanyAll(s.toString())
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        findViewById<RecyclerView>(R.id.rv_company).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_company).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this@SearchActivity, RegisteredActivity::class.java)
            // The outer activity's adapter is named explicitly because the lambda's own adapter
            // parameter hides it.
            intent.putExtra("company",this@SearchActivity.adapter.getItem(position)?.companyName)
            intent.putExtra("company_code",this@SearchActivity.adapter.getItem(position)?.companyCode)
            // Callers must check for result code 596 and then read the "company" and
            // "company_code" extras.
            setResult(596,intent)
            finish()
        }
    }
}
