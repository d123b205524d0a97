/*
 * Lets the user pick an area from a four-level tree in allTeamBean through four wheels, then
 * either posts the chosen area code on EventBus or opens PersonListActivity with it. Each wheel's
 * listener calls selectLoopView with its level. That call rebuilds all four item lists from the
 * tree, resets the wheels below the changed one to index 0 and stores the deepest existing code in
 * levelCode. The init block ends by calling selectLoopView for the first Ying entry, so the wheels
 * are filled and levelCode is set before Next can be pressed.
 */
package cn.fenvilin.yushanisland.widget.popup

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.widget.Button

import cn.fenvilin.yushanisland.R
import cn.fenvilin.yushanisland.bean.event.UpdateTeamMessage
import cn.fenvilin.yushanisland.bean.response.AllTeamBean
import cn.fenvilin.yushanisland.mvp.ui.home.PersonListActivity
import cn.fenvilin.yushanisland.widget.loopview.LoopView
import cn.fenvilin.yushanisland.widget.loopview.OnItemSelectedListener

import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow

/**
 * Four linked wheels for the levels Ying, Lian, Pai and Ban. Next posts the chosen code if
 * isTeamChange is true, otherwise opens PersonListActivity.
 */
class SearchByTeamPopup(context: Context, private val allTeamBean: AllTeamBean, isTeamChange: Boolean) :
    BasePopupWindow(context) {
    private var viewYing = findViewById<LoopView>(R.id.loop_view_1)
    private var viewLian = findViewById<LoopView>(R.id.loop_view_2)
    private var viewPai = findViewById<LoopView>(R.id.loop_view_3)
    private var viewBan = findViewById<LoopView>(R.id.loop_view_4)
    private val cancelBtn = findViewById<Button>(R.id.cancel_btn)
    private val nextBtn = findViewById<Button>(R.id.next_btn)
    /**
     * Area code that Next sends; it stays empty if the top-level tree has no entries.
     */
    private var levelCode = ""
    /**
     * Backing lists for the four wheels, cleared and refilled in place on every selectLoopView
     * call.
     */
    private var listYing = ArrayList<String>()
    private var listLian = ArrayList<String>()
    private var listPai = ArrayList<String>()
    private var listBan = ArrayList<String>()

    companion object {
        // Level values passed to selectLoopView, numbered from the top wheel down.
        const val LEVEL_YING = 0
        const val LEVEL_LIAN = 1
        const val LEVEL_PAI = 2
        const val LEVEL_BAN = 3
    }

    init {
        viewYing.listener = object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selectLoopView(LEVEL_YING, index)
            }
        }
        viewLian.listener = object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selectLoopView(LEVEL_LIAN, index)
            }
        }
        viewPai.listener = object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selectLoopView(LEVEL_PAI, index)
            }
        }
        viewBan.listener = object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selectLoopView(LEVEL_BAN, index)
            }
        }
        viewYing.setNotLoop()
        viewLian.setNotLoop()
        viewPai.setNotLoop()
        viewBan.setNotLoop()
        cancelBtn.setOnClickListener {
            dismiss()
        }
        nextBtn.setOnClickListener {
            when (isTeamChange) {
                true -> {
                    EventBus.getDefault().post(UpdateTeamMessage(levelCode))
                }
                false -> {
                    gotoShowTeam()
                }
            }
            dismiss()
        }

        // Any null records or top-level testTrees makes this throw during construction, through
        // the !! in selectLoopView.
        selectLoopView(LEVEL_YING, 0)
    }

    /**
     * Passes levelCode as the "areaCode" extra.
     */
    private fun gotoShowTeam() {
        val intent = Intent(context, PersonListActivity::class.java)
        intent.putExtra("areaCode", levelCode)
        context.startActivity(intent)
    }

    /**
     * Refills the four wheels for the changed level and keeps the area code
     * of the deepest selected entry in [levelCode].
     */
    private fun selectLoopView(level: Int, index: Int) {
        var yingIndex = 0
        var lianIndex = 0
        var paiIndex = 0
        var banIndex = 0
        // A change at one level keeps the selections above it, read back from the wheels, and
        // resets every level below it to 0. For example, picking index 2 on Pai keeps viewYing's
        // and viewLian's current items, uses Pai 2 and resets Ban to 0. A level outside 0..3
        // leaves all four indices at 0.
        when (level) {
            LEVEL_YING -> {
                yingIndex = index
                lianIndex = 0
                paiIndex = 0
                banIndex = 0
            }
            LEVEL_LIAN -> {
                yingIndex = viewYing.selectedItem
                lianIndex = index
                paiIndex = 0
                banIndex = 0
            }
            LEVEL_PAI -> {
                yingIndex = viewYing.selectedItem
                lianIndex = viewLian.selectedItem
                paiIndex = index
                banIndex = 0
            }
            LEVEL_BAN -> {
                yingIndex = viewYing.selectedItem
                lianIndex = viewLian.selectedItem
                paiIndex = viewPai.selectedItem
                banIndex = index
            }
        }
        // Clearing before the refill means a level with no children ends up with an empty wheel
        // instead of keeping stale names.
        if (listYing.isNotEmpty()) {
            listYing.clear()
        }
        if (listLian.isNotEmpty()) {
            listLian.clear()
        }
        if (listPai.isNotEmpty()) {
            listPai.clear()
        }
        if (listBan.isNotEmpty()) {
            listBan.clear()
        }
        // The Ying list is always rebuilt from every top-level entry, and a null entry or name
        // there throws NullPointerException.
        allTeamBean.records!!.testTrees!!.let {
            for (i in 0 until it.size) {
                listYing.add(it[i]?.areaCname!!)
            }
            // An empty top level leaves levelCode unchanged and all four wheels empty.
            if (it.isNotEmpty()) {
                val ying = it[yingIndex]
                // levelCode is overwritten at each level that exists. If the chosen Lian has null or
                // empty testTrees, the Lian code is the final value and the Pai and Ban wheels stay
                // empty.
                levelCode = ying?.areaCode!!
                Logger.i("营==$levelCode")
                val lianTrees = ying?.testTrees
                // Pai and Ban are filled only under a Lian that exists, so their lists stay empty
                // when the chosen Ying has no children.
                if (!lianTrees.isNullOrEmpty()) {
                    for (i in 0 until lianTrees.size) {
                        listLian.add(lianTrees[i]?.areaCname!!)
                    }
                    levelCode = lianTrees[lianIndex]!!.areaCode!!
                    Logger.i("连1==$levelCode")
                    val paiTrees = lianTrees[lianIndex]?.testTrees
                    if (!paiTrees.isNullOrEmpty()) {
                        for (i in 0 until paiTrees.size) {
                            listPai.add(paiTrees[i]?.areaCname!!)
                        }
                        levelCode = paiTrees[paiIndex]?.areaCode!!
                        Logger.i("排1==$levelCode")
                        val banTrees = paiTrees[paiIndex]?.testTrees
                        // A null Ban list is handled the same way as an empty one.
                        banTrees?.let {
                            // An empty Ban list keeps the Pai code and leaves viewBan empty.
                            if (it.isNotEmpty()) {
                                levelCode = it[banIndex]!!.areaCode!!
                                Logger.i("班==$levelCode")
                                for (i in 0 until it.size) {
                                    listBan.add(it[i]!!.areaCname!!)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each wheel gets its refilled list and the index chosen above, so the changed wheel keeps
        // its pick and the wheels below start at their first item.
        viewYing.setItems(listYing, yingIndex)
        viewLian.setItems(listLian, lianIndex)
        viewPai.setItems(listPai, paiIndex)
        viewBan.setItems(listBan, banIndex)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.home_popup_search_by_team)
    }

    /**
     * Shows by sliding from an offset of 1 to 0 over 500 ms; the dismiss animation runs the same
     * slide in reverse.
     */
    override fun onCreateShowAnimation(): Animation {
        return getTranslateVerticalAnimation(1F, 0F, 500)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0F, 1F, 500)
    }
}
