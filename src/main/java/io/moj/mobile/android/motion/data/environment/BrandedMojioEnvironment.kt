/*
 * Implements Environment by building the account, API, push and websocket URLs from context-based
 * helpers. The wrapped MojioEnvironment supplies only the prefix.
 */
package io.moj.mobile.android.motion.data.environment

import android.content.Context
import io.moj.java.sdk.Environment
import io.moj.java.sdk.MojioEnvironment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.identityUrl
import io.moj.mobile.android.motion.util.pushUrl
import io.moj.mobile.android.motion.util.v1ApiUrl
import io.moj.mobile.android.motion.util.v2ApiUrl
import io.moj.mobile.android.motion.util.websocketUrl

open class BrandedMojioEnvironment(
  val context: Context,
  val mojioEnvironment: MojioEnvironment
) : Environment {

  /**
   * Read from a string resource once, when the object is constructed.
   */
  val brandApiPrefix:String = context.getString(R.string.app_environment_mojio_api_prefix)

  companion object {
    private const val PATH_FORGOT_PASSWORD = "/account/forgot-password"

    // The key is resolved by MojioEnvironment.valueOf and then wrapped together with the context.
    fun valueOf(context: Context, key: String) = BrandedMojioEnvironment(context, MojioEnvironment.valueOf(key))
  }

  override fun getAccountsUrl(): String = identityUrl(context)

  override fun getPasswordRecoveryUrl() = accountsUrl + PATH_FORGOT_PASSWORD

  override fun getApiUrl(): String = v2ApiUrl(context)
  /**
   * Only version 1 selects the v1 URL; any other number, such as 2 or 0, returns the v2 URL.
   */
  override fun getApiUrl(version: Int): String = if (version == 1) v1ApiUrl(context) else v2ApiUrl(context)

  override fun getPushUrl(): String = pushUrl(context)
  /**
   * The version argument is ignored here and in getWsUrl(version).
   */
  override fun getPushUrl(version: Int): String = pushUrl(context)

  override fun getPrefix() = mojioEnvironment.prefix

  override fun getWsUrl(): String = websocketUrl(context)
  override fun getWsUrl(version: Int): String = websocketUrl(context)

}
