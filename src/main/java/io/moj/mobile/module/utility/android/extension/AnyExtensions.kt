package io.moj.mobile.module.utility.android.extension

/**
 * Log tag of an object: its class's simple name (for a companion object, the enclosing class's).
 */
val Any.TAG: String
    /**
     * For a companion object, this returns the enclosing class's name, so both places log under
     * one tag.
     */
    @JvmName("tagOf")
    get() = javaClass.let { if (it.simpleName == "Companion" && it.enclosingClass != null) it.enclosingClass.simpleName else it.simpleName }

/** Function form of [TAG]. */
@JvmName("getTagOf")
fun Any.getTAG(): String = TAG

/** [TAG] of the given object. */
fun getTAG(any: Any): String = any.TAG
