/*
 * Shows a popup with an ID field whose search button trims the entered text and, if anything is
 * left, starts UserInfoActivity with it as the "card_id" extra, stores click_type 0 through SPUtil
 * and dismisses; the cancel button only dismisses. The three views are looked up in init from the
 * layout that onCreateContentView supplies.
 */
package cn.fenvilin.yushanisland.widget.popup

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.Animation

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.mvp.ui.home.UserInfoActivity

import com.fenvilin.wisdompark.util.SPUtil

import razerdp.basepopup.BasePopupWindow

class SearchByIDPopup(context: Context) : BasePopupWindow(context) {
    init {
        val idEt = findViewById<AppCompatEditText>(R.id.id_et)
        val button = findViewById<AppCompatButton>(R.id.search_id_btn)
        val cancelBtn = findViewById<AppCompatButton>(R.id.cancel_btn)
        button.setOnClickListener {
            val cardId = idEt.text.toString().trim()
            // Blank or whitespace-only input does nothing and leaves the popup open.
            if (cardId.isNotEmpty()) {
                val intent = Intent(context,UserInfoActivity::class.java)
                intent.putExtra("card_id",cardId)
                // The click_type value is written before startActivity is called.
                SPUtil.put("click_type", 0)
                context.startActivity(intent)
                dismiss()
            }
        }
        cancelBtn.setOnClickListener {
            dismiss()
        }

    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.home_popup_search_by_id)
    }

    override fun onCreateShowAnimation(): Animation {
        // Shows by sliding from an offset of 1 to 0 over 500 ms; the dismiss animation runs the
        // same slide in reverse.
        return getTranslateVerticalAnimation(1F, 0F, 500)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0F, 1F, 500)
    }
}
