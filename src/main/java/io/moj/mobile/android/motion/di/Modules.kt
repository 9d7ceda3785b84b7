/*
 * Collects the Koin modules into one list, next to the environment property key and a named
 * qualifier for an IO dispatcher.
 */
package io.moj.mobile.android.motion.di

import org.koin.core.qualifier.named

/**
 * Application environment property
 */
const val ENVIRONMENT_PROPERTY = "environment_property"

/**
 * qualifies CoroutineDispatcher
 */
val DISPATCHER_IO_QUALIFIER = named("dispatcher_io_qualifier")

val modules = listOf(appModule,
        repositoryModule,
        interactorModule,
        viewModelModule,
        gloveboxModule)
