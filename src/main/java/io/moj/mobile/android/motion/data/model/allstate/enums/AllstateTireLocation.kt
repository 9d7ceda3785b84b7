/*
 * Names each tire position with the string the server uses for it.
 */
package io.moj.mobile.android.motion.data.model.allstate.enums

enum class AllstateTireLocation(val serverString: String) {
    FRONT_LEFT("FrontLeft"),
    FRONT_RIGHT("FrontRight"),
    BACK_LEFT("BackLeft"),
    BACK_RIGHT("BackRight"),
    UNKNOWN("Unknown");
}
