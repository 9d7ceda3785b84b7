/*
 * Extension functions on Environment that build base URLs for each backend domain, all routed
 * through getMojioUrl. getMojioUrl picks one of three shapes. CUSTOM environments with a stored
 * override use that string as-is. DEVELOP and non-branded environments use protocol, prefix and
 * suffix. Other branded environments use their brand API prefix followed by the phoenix segment
 * from buildUrlPrefix.
 */
@file:JvmName("EnvironmentUtilsKt")

package io.moj.mobile.android.motion.util

import android.content.Context
import io.moj.java.sdk.Environment
import io.moj.java.sdk.MojioEnvironment
import io.moj.mobile.android.motion.data.environment.BrandedMojioEnvironment
import io.moj.mobile.android.motion.data.environment.MojioUrlDomain
import io.moj.mobile.android.motion.data.preferences.Preference

fun Environment.identityUrl(context: Context): String = getMojioUrl(context, MojioUrlDomain.IDENTITY, Preference.ENVIRONMENT_URL_IDENTITY)

fun Environment.v1ApiUrl(context: Context): String = getMojioUrl(context, MojioUrlDomain.V1API, Preference.ENVIRONMENT_URL_V1_API)

fun Environment.v2ApiUrl(context: Context): String = getMojioUrl(context, MojioUrlDomain.V2API, Preference.ENVIRONMENT_URL_LEGACY_API)

fun Environment.xMojioApiUrl(context: Context): String = getMojioUrl(context, MojioUrlDomain.SF_API, Preference.ENVIRONMENT_URL_SF_API)

fun Environment.pushUrl(context: Context): String = getMojioUrl(context, MojioUrlDomain.PUSH, Preference.ENVIRONMENT_URL_PUSH)

fun Environment.websocketUrl(context: Context): String = getMojioUrl(context, MojioUrlDomain.WEBSOCKET, Preference.ENVIRONMENT_URL_WEBSOCKET)

fun Environment.servicesApiUrl(context: Context): String = getMojioUrl(context, MojioUrlDomain.SERVICES, Preference.ENVIRONMENT_URL_SERVICE)

fun Environment.servicelinkApiUrl(context: Context): String = getMojioUrl(context, MojioUrlDomain.SERVICE_LINK, Preference.ENVIRONMENT_URL_SERVICELINK)

fun Environment.imagesApiUrl(context: Context): String = getMojioUrl(context, MojioUrlDomain.IMAGES, Preference.ENVIRONMENT_URL_IMAGE)

/**
 * A null imageId is written into the path as the text null.
 */
fun Environment.imagesRetrievalApiUrl(imageId:String?, context: Context): String = "${this.imagesApiUrl(context)}/images/$imageId"

fun Environment.getMojioUrl(
    context: Context,
    domain: MojioUrlDomain,
    customOverridePref: Preference
): String {
    val environment = this as? BrandedMojioEnvironment
    val prefix = this.prefix
    // For the prefix dev this gives dev-; an empty prefix leaves it empty, so the URL becomes
    // protocol plus suffix.
    val prefixWithDash = "$prefix${if (prefix.isNullOrEmpty()) "" else "-"}"
    // The override applies only to CUSTOM environments with a non-empty stored value; otherwise
    // CUSTOM falls through to the branded form using the custom segment.
    if (environment?.mojioEnvironment == MojioEnvironment.CUSTOM && !customOverridePref.getValue(context).isNullOrEmpty()) {
        return customOverridePref.getValue(context) ?: ""
    }

    return when {
        environment?.mojioEnvironment == MojioEnvironment.DEVELOP -> {
            "${domain.protocol}${prefixWithDash}${domain.suffix}"
        }
        // For example, a branded STAGING environment yields protocol, brandApiPrefix,
        // phoenix-staging- and the domain suffix, joined with no separators added here.
        environment != null -> {
            "${domain.protocol}${environment.brandApiPrefix}${EnvironmentUtils.buildUrlPrefix(environment.mojioEnvironment)}${domain.suffix}"
        }
        else -> {
            "${domain.protocol}${prefixWithDash}${domain.suffix}"
        }
    }
}
