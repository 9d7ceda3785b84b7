/*
 * Month-first and day-first date pattern constants, compiled into class DateFormatKt.
 */
@file:JvmName("DateFormatKt")

package io.moj.mobile.module.utility.android.common

const val MDY = "MM/dd/yyyy"

const val DMY = "dd/MM/yyyy"
