/*
 * Passes every touch event dispatched to this layout to an observer first, then dispatches it
 * normally, so the observer never consumes it.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import java.lang.ref.WeakReference

class TouchPassthroughLayout : FrameLayout {
    private var listener: WeakReference<OnTouchListener?> = WeakReference(null)

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {

    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The listener's return value is ignored, and normal dispatch always runs.
        listener.get()?.onTouch(this, event)
        return super.dispatchTouchEvent(event)
    }

    override fun setOnTouchListener(listener: OnTouchListener) {
        // Only a weak reference is kept, so the caller must hold the listener strongly or events
        // stop without notice.
        this.listener = WeakReference(listener)
    }
}
