/*
 * Stands in for a branded environment by answering every accounts, password recovery, API, push,
 * prefix and websocket lookup with one settable address. The version argument is ignored, so every
 * overload yields the same text.
 */
package io.moj.mobile.android.motion.ui.settings.account

import android.content.Context
import io.moj.java.sdk.MojioEnvironment
import io.moj.mobile.android.motion.data.environment.BrandedMojioEnvironment
import okhttp3.HttpUrl

class TestBrandedMojioEnvironment(context: Context, mojioEnvironment: MojioEnvironment) : BrandedMojioEnvironment(context, mojioEnvironment) {

    /**
     * Shared by all getters. While it is null, Kotlin's nullable toString makes each getter return
     * the text "null" rather than throw.
     */
    var url: HttpUrl? = null

    override fun getAccountsUrl(): String {
        return url.toString()
    }

    override fun getPasswordRecoveryUrl(): String {
        return url.toString()
    }

    override fun getApiUrl(): String {
        return url.toString()
    }

    override fun getApiUrl(version: Int): String {
        return url.toString()
    }

    override fun getPushUrl(): String {
        return url.toString()
    }

    override fun getPushUrl(version: Int): String {
        return url.toString()
    }

    override fun getPrefix(): String {
        return url.toString()
    }

    override fun getWsUrl(): String {
        return url.toString()
    }

    override fun getWsUrl(version: Int): String {
        return url.toString()
    }
}
