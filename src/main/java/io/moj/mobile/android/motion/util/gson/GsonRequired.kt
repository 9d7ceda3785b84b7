/*
 * Declares an empty interface with no members for types to implement.
 */
package io.moj.mobile.android.motion.util.gson

interface GsonRequired {

}
