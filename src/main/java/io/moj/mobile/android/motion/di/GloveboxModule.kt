package io.moj.mobile.android.motion.di

import org.koin.dsl.module

/**
 * Koin module for the glovebox feature.
 *
 * Declares no definitions.
 */
val gloveboxModule =
    module {
    }
