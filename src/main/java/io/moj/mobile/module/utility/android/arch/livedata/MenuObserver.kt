package io.moj.mobile.module.utility.android.arch.livedata

import android.view.Menu
import androidx.lifecycle.Observer

/**
 * Custom [Observer] containing a [Menu] item.
 *
 * @property menu The Menu object.
 */
abstract class MenuObserver<T>(private val menu: Menu) : Observer<T>
