package io.moj.mobile.module.utility.android.extension

/** True for a null or an empty list. */
fun <T> List<T>?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()
