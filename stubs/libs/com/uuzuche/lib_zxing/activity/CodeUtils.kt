// Stand-in for ZXingLibrary's CodeUtils result keys (not served by any registry): own code written
// from how HomeFragment, CheckFragment and CheckActivity read CaptureActivity's result.
package com.uuzuche.lib_zxing.activity

object CodeUtils {
    /** 结果 extras 里的类型键：[RESULT_SUCCESS] 解出了码，[RESULT_FAILED] 没解出。 */
    const val RESULT_TYPE = "result_type"
    /** 结果 extras 里解出的文字。 */
    const val RESULT_STRING = "result_string"
    const val RESULT_SUCCESS = 1
    const val RESULT_FAILED = 2
}
