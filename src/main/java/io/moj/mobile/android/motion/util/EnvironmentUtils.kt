/*
 * Converts between stored string keys and BrandedMojioEnvironment values, maps SDK environments to
 * URL host segments, and supplies a default when none is chosen.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import io.moj.java.sdk.Environment
import io.moj.java.sdk.MojioEnvironment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.environment.BrandedMojioEnvironment

object EnvironmentUtils {
    private const val PROJECT_CODE = "phoenix"

    /**
     * Returns null both for a null key and for a key that valueOf rejects, so callers cannot tell
     * these cases apart.
     */
    fun fromKey(context: Context, key: String?): BrandedMojioEnvironment? {
        return key?.let {
            try {
                BrandedMojioEnvironment.valueOf(context, it)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }

    fun getKey(environment: Environment?): String? {
        return (environment as? BrandedMojioEnvironment)?.mojioEnvironment?.name
    }

    /**
     * The when covers every MojioEnvironment constant, so adding one stops compilation here; for
     * example, STAGING yields phoenix-staging-.
     */
    fun buildUrlPrefix(mojioEnvironment: MojioEnvironment): String {
        val env = when (mojioEnvironment) {
            MojioEnvironment.PROD -> "production"
            MojioEnvironment.PREPROD -> "fut"
            MojioEnvironment.STAGING -> "staging"
            MojioEnvironment.DEVELOP -> "develop"
            MojioEnvironment.CUSTOM -> "custom"
        }
        return "phoenix-$env-"
    }

    /**
     * Falls back to the prefix in a string resource, then to PROD if fromPrefix matches nothing.
     */
    fun resolve(context: Context, environment: BrandedMojioEnvironment?): BrandedMojioEnvironment {
        return environment
            ?: BrandedMojioEnvironment(
                context = context,
                mojioEnvironment = MojioEnvironment
                    .fromPrefix(context.getString(R.string.app_default_mojio_environment_prefix))
                    ?: MojioEnvironment.PROD
            )
    }
}
