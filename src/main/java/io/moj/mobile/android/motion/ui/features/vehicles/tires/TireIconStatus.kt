/*
 * The display states a tire icon can take, including two separate failure kinds.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

enum class TireIconStatus { PROCESSING, COMPLETED, LOW_HEALTH, FAILED_SYSTEM, FAILED_NO_TIRE, UNKNOWN }
