package io.moj.mobile.module.utility.android.extension

import android.os.Bundle

/** The string argument under [key], or "" when there is none. */
fun Bundle?.string(key: String): String = this?.getString(key) ?: ""

/** The int argument under [key], or 0. */
fun Bundle?.int(key: String): Int = this?.getInt(key) ?: 0

/** The int argument under [key], or [default]. */
fun Bundle?.int_(key: String, default: Int): Int = this?.getInt(key, default) ?: default

/** The long argument under [key], or [default]. */
fun Bundle?.long_(key: String, default: Long): Long = this?.getLong(key, default) ?: default

/** The boolean argument under [key], or false. */
fun Bundle?.boolean(key: String): Boolean = this?.getBoolean(key) ?: false

/** The string array under [key], or an empty one. */
fun Bundle?.stringArray(key: String): Array<String> = this?.getStringArray(key) ?: emptyArray()

/** The string list under [key], or an empty one. */
fun Bundle?.stringArrayList(key: String): ArrayList<String> = this?.getStringArrayList(key) ?: arrayListOf()
