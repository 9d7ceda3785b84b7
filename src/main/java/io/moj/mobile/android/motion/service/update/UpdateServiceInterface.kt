/*
 * Defines the contract for attaching an activity to periodic updates. restart defaults to doing
 * nothing.
 */
package io.moj.mobile.android.motion.service.update

import android.app.Activity

interface UpdateServiceInterface {
      fun attach(
              activity: Activity,
              writingFrequencyMs: Int,
              updateNow: Boolean
      )

      fun detach(activity: Activity)

      fun restart() {}
}
