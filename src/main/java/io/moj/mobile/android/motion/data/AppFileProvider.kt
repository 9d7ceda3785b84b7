package io.moj.mobile.android.motion.data

import androidx.core.content.FileProvider

/**
 * Application-specific [FileProvider] subclass.
 */
class AppFileProvider : FileProvider()
