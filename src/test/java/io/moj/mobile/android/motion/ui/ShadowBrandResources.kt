package io.moj.mobile.android.motion.ui

import android.content.res.Resources
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/** Another brand's values for the few brand resources a test names (cleared by the test); the rest as built. */
@Implements(Resources::class)
class ShadowBrandResources : ShadowResources() {
    @RealObject private lateinit var real: Resources

    @Implementation
    protected fun getBoolean(id: Int): Boolean = booleans[id] ?: reflector(Built::class.java, real).getBoolean(id)

    @Implementation
    protected fun getText(id: Int): CharSequence = texts[id] ?: reflector(Built::class.java, real).getText(id)

    @ForType(Resources::class)
    interface Built {
        @Direct fun getBoolean(id: Int): Boolean
        @Direct fun getText(id: Int): CharSequence
    }

    companion object {
        /**
         * The maps live in the companion, so they are shared by every Resources instance and every
         * test in the JVM until a test clears them.
         */
        val booleans = HashMap<Int, Boolean>()
        val texts = HashMap<Int, CharSequence>()
    }
}
