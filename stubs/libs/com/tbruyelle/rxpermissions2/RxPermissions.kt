// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served by any registry): own code
// written from the app's callers (`RxPermissions(activity|fragment).request(perm).subscribe { granted -> }`).
// Permissions not yet granted are asked for through a headless fragment; its answer is emitted.
package com.tbruyelle.rxpermissions2

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions private constructor(
    private val fragmentManager: () -> FragmentManager,
    private val context: () -> Context
) {
    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager }, { activity })
    constructor(fragment: Fragment) : this({ fragment.childFragmentManager }, { fragment.requireContext() })

    /**
     * 发出一个值：[permissions] 是否全部已授予。都已授予时立即发出 true；
     * 否则向用户申请，用户回答后发出结果（在主线程）。
     */
    fun request(vararg permissions: String): Observable<Boolean> {
        // Permissions are checked, and the request is launched, as soon as request is called
        // rather than when the Observable is subscribed to, as RxPermissions does.
        val ctx = context()
        if (permissions.all { ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED }) {
            return Observable.just(true)
        }
        val fm = fragmentManager()
        val fragment = fm.findFragmentByTag(TAG) as? RxPermissionsFragment
            ?: RxPermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
        return fragment.ask(arrayOf(*permissions))
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

/** 无界面的 Fragment：发起权限申请并把回答交给等待中的 subject。 */
class RxPermissionsFragment : Fragment() {
    private var pending: PublishSubject<Boolean>? = null
    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        // 被打断的申请没有结果，按未授予处理
        answer(result.isNotEmpty() && result.values.all { it })
    }

    internal fun ask(permissions: Array<String>): Observable<Boolean> {
        answer(false) // 前一个尚未回答的申请作废
        val subject = PublishSubject.create<Boolean>()
        pending = subject
        launcher.launch(permissions)
        return subject
    }

    private fun answer(granted: Boolean) {
        val subject = pending ?: return
        pending = null
        subject.onNext(granted)
        subject.onComplete()
    }
}
