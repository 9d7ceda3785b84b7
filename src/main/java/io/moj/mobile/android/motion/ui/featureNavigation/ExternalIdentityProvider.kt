/*
 * Creates the external identity provider whose class is named in a string resource, using its
 * constructor that takes a Context.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.login.extAuth.ExtIdentityProvider

class ExternalIdentityProvider(
    val context: Context
) : FeatureNavigator {

    override val entryPointClassName: String =
        context.getString(R.string.app_external_id_provider)

    fun newProvider(): ExtIdentityProvider {
        // Throws if the class is missing, has no (Context) constructor or is not an
        // ExtIdentityProvider; each call builds a new instance.
        return Class
            .forName(entryPointClassName)
            .getDeclaredConstructor(Context::class.java)
            .newInstance(context) as ExtIdentityProvider
    }

}
