/*
 * Wraps SharedPreferences, and each call opens the named file (default FILE_NAME) in private mode
 * from the application context. Writes pick the editor method from the runtime type of the value.
 * Reads pick the getter from the type of the default passed in, so getString and getInt fix that
 * default to "" and 0. Writes use apply(), so new values show in memory at once and reach disk in
 * the background.
 */
package com.fenvilin.wisdompark.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import cn.fenvilin.yushanisland.app.YsdApplication

object SPUtil {

    private const val FILE_NAME = "sp_app"
    @JvmStatic
    fun put(key: String, obj: Any?, fileName: String = FILE_NAME) {
        // A null value is ignored and leaves any existing entry in place; use remove to delete a
        // key.
        if (obj == null) return
        val sp: SharedPreferences =
            YsdApplication.application.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        @SuppressLint("CommitPrefEdits") val editor = sp.edit()
        // Any type not listed is stored as its toString() text, so a Double 1.5 is saved as the
        // string "1.5" and must be read back with getString.
        when (obj) {
            is String -> editor.putString(key, obj)
            is Int -> editor.putInt(key, obj)
            is Float -> editor.putFloat(key, obj)
            is Long -> editor.putLong(key, obj)
            is Boolean -> editor.putBoolean(key, obj)
            else -> editor.putString(key, obj.toString())
        }
        editor.apply()
    }

    /**
     * The type of the default decides which getter runs, and an unsupported default type returns
     * "" without reading the file. If the key holds a different type than the default,
     * SharedPreferences throws ClassCastException.
     */
    operator fun get(key: String, obj: Any, fileName: String = FILE_NAME): Any {
        val sp: SharedPreferences =
            YsdApplication.application.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        return when (obj) {
            is String -> sp.getString(key, obj)
            is Int -> sp.getInt(key, obj)
            is Float -> sp.getFloat(key, obj)
            is Long -> sp.getLong(key, obj)
            is Boolean -> sp.getBoolean(key, obj)
            else -> ""
        }
    }

    /**
     * Returns "" when the key is missing, because "" is passed as the default.
     */
    fun getString(key: String, fileName: String = FILE_NAME): String {
        return get(
                key,
                "",
                fileName
            ) as String
    }

    /**
     * Returns 0 when the key is missing; a stored String under this key makes the read throw.
     */
    fun getInt(key: String, fileName: String = FILE_NAME): Int {
        return get(
                key,
                0,
                fileName
            ) as Int
    }

    /**
     * Reports whether the key exists, which getString and getInt cannot show, since they return
     * the default for a missing key.
     */
    fun contains(key: String, fileName: String = FILE_NAME): Boolean {
        val sp: SharedPreferences =
            YsdApplication.application.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        return sp.contains(key)
    }

    fun remove(key: String, fileName: String = FILE_NAME) {
        val sp: SharedPreferences =
            YsdApplication.application.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        @SuppressLint("CommitPrefEdits") val editor = sp.edit()
        editor.remove(key)
        editor.apply()
    }

    /**
     * Removes every key in the given file; with no argument it empties FILE_NAME.
     */
    fun clear(fileName: String = FILE_NAME) {
        val sp: SharedPreferences =
            YsdApplication.application.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE
            )
        @SuppressLint("CommitPrefEdits") val editor = sp.edit()
        editor.clear()
        editor.apply()
    }

}
