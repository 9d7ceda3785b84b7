/*
 * Scroll view that stops taking over touches that land on registered children, so those children
 * keep the gesture. On each intercept check it builds a rectangle from every registered child's
 * window location and size, then tests the touch's raw coordinates against it. The first hit
 * notifies the listener and declines to intercept.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView

class TouchPassthroughScrollView : NestedScrollView {
	interface OnTouchPassthroughListener {
		fun onTouchPassthrough(child: View, event: MotionEvent)
	}

	private val touchableChildren = ArrayList<View>()

	private val hitRect = Rect()
	private val childLocation = intArrayOf(0, 0)

	private var listener: OnTouchPassthroughListener? = null

	constructor(context: Context) : super(context)

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr
	)

	override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
		for (view in touchableChildren) {
			view.getLocationInWindow(childLocation)

			// Example: a child at (100, 400) sized 200 by 50 gives left 100, right 300, top 400
			// and bottom 450, so a touch at (150, 420) hits.
			hitRect.left = childLocation[0]
			hitRect.right = childLocation[0] + view.width
			hitRect.top = childLocation[1]
			hitRect.bottom = childLocation[1] + view.height

			if (hitRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
				listener?.onTouchPassthrough(view, event)

				// Later children are not checked once one matches.
				return false
			}
		}

		return super.onInterceptTouchEvent(event)
	}

	fun addTouchableChild(childView: View) {
		touchableChildren.add(childView)
	}

	fun setOnTouchPassthroughListener(listener: OnTouchPassthroughListener) {
		this.listener = listener
	}
}
