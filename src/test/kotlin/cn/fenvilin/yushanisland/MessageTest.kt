/*
 * Robolectric tests of the notices list inside MainActivity. openNotices signs in, picks the
 * single MessageFragment and waits until the first page fills its RecyclerView. One test opens a
 * notice's detail screen. The other drives SmartRefreshLayout's load-more and refresh and follows
 * the adapter's item count page by page.
 */
package cn.fenvilin.yushanisland

import androidx.recyclerview.widget.RecyclerView
import cn.fenvilin.yushanisland.mvp.ui.MainActivity
import cn.fenvilin.yushanisland.mvp.ui.MessageDetailActivity
import cn.fenvilin.yushanisland.mvp.ui.fragment.MessageFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 11: notices in MainActivity's pager and their detail screen. */
@RunWith(RobolectricTestRunner::class)
class MessageTest {
    @Before
    fun setUp() = StandIn.ensure()

    private fun openNotices(): Pair<MainActivity, MessageFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java, signIn()).setup().get()
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().single()
        idleUntil { recycler(fragment).adapter!!.itemCount > 0 }
        return main to fragment
    }

    private fun recycler(f: MessageFragment) = f.requireView().findViewById<RecyclerView>(R.id.recycler)
    private fun refresh(f: MessageFragment) = f.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

    @Test
    fun tappingANoticeOpensItsDetail() {
        val (main, fragment) = openNotices()
        val list = recycler(fragment)
        assertEquals(10, list.adapter!!.itemCount)
        // Without a measure and layout pass the RecyclerView binds no view holders, so position 0
        // would have none to click.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(MessageDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup().get()
        val texts = visibleTexts(detail.window.decorView)
        assertTrue(texts.containsAll(listOf("薪资申诉渠道说明", "对工资有异议可在应用内提交申诉。", "2024-05-13 09:00:00")))
    }

    @Test
    fun laterPagesAppendUntilAShortPageAndRefreshStartsAgain() {
        val (_, fragment) = openNotices()
        val adapter = recycler(fragment).adapter!!
        val layout = refresh(fragment)
        // autoLoadMore reports whether loading started. The first page of 10 plus a page of 3
        // makes 13, and that short page ends further loading.
        assertTrue(layout.autoLoadMore())
        idleUntil { adapter.itemCount == 13 }
        assertFalse("a page of 3 marks the end", layout.autoLoadMore())
        // Refresh reloads page 1, so the count falls back to 10 and loading more is allowed again.
        assertTrue(layout.autoRefresh())
        idleUntil { adapter.itemCount == 10 }
        assertTrue("refresh starts again at page 1", layout.autoLoadMore())
        idleUntil { adapter.itemCount == 13 }
    }
}
