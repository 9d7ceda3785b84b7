/*
 * Empty marker interface; implementing types share no members through it.
 */
package io.moj.mobile.module.utility.android.navigation

interface NavArg
