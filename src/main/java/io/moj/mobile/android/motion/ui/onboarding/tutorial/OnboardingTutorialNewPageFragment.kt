/*
 * Shows one onboarding tutorial page: a header, a message and either a fixed image or, for the
 * dashboard image, an animated loop of overlays. The activity builds each page with newInstance,
 * which stores the values in the arguments bundle; onCreate reads them back and works out where
 * the page sits in the activity's page list. onViewCreated then calls initView, which fills the
 * views and may start the animation. The animation runs on a main-thread Handler: each overlay
 * draws itself, then posts the next one, so the four overlays repeat in a cycle until clearHandler
 * removes the pending callbacks.
 */
package io.moj.mobile.android.motion.ui.onboarding.tutorial

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.AccessibilityUtils
import java.lang.ref.WeakReference

class OnboardingTutorialNewPageFragment
    : Fragment() {

    // Uses the main looper, so every overlay's run() happens on the UI thread and may change
    // tutorialImageView directly.
    private val dashboardAnimationHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private var imageRes: Int? = null
    private var header: String? = null
    private var message: String? = null

    private var tutorialImageView: ImageView? = null
    private var tutorialMessageTextView: TextView? = null
    private var tutorialFinishTextView: TextView? = null
    private var tutorialHeaderTextView: TextView? = null

    // Stays -1 when indexOf cannot find this fragment in activity.pages.
    private var pagePosition: Int = -1
    private lateinit var activity: OnboardingTutorialActivity
    private var lastPage: Boolean = false

    // The fragment owns these four overlays, and they form the animation cycle; each overlay's
    // next() returns the next one from these fields, reading them when it runs rather than when it
    // is built.
    private var baseOverlay = BaseOverlay(this)
    private var yellowFuelOverlay = YellowFuelOverlay(this)
    private var redFuelOverlay = RedFuelOverlay(this)
    private var redFuelEngineOverlay = RedFuelEngineOverlay(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is any other activity, so this page only works
        // inside OnboardingTutorialActivity.
        activity = context as OnboardingTutorialActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance, with its overlays and handler, is kept across configuration
        // changes instead of being recreated.
        retainInstance = true

        activity = getActivity() as OnboardingTutorialActivity
        pagePosition = activity.pages.indexOf(this)
        // With four pages, only position 3 gives true; with an empty list, -1 == -1 is also true.
        lastPage = activity.pages.size - 1 == pagePosition
        // Bundle.getInt returns 0 when the key is absent, so a page created with a null image gets
        // imageRes 0 here, not null.
        arguments?.let {
            imageRes = it.getInt(ARG_IMAGE_RES)
            header = it.getString(ARG_HEADER)
            message = it.getString(ARG_MESSAGE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_onboarding_tutorial_new_page, container, false)
        tutorialImageView = view.findViewById(R.id.tutorialImageView)
        tutorialMessageTextView = view.findViewById(R.id.tutorialMessageTextView)
        tutorialFinishTextView = view.findViewById(R.id.tutorialFinishTextView)
        tutorialHeaderTextView = view.findViewById(R.id.headerTextView)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun clearHandler() {
        dashboardAnimationHandler.removeCallbacksAndMessages(null)
    }

    private fun initView() {
        // Removing earlier callbacks first means that building the view again (for example after
        // retainInstance) does not leave two animation loops running; the first frame appears
        // after OFFSET.
        if (imageRes == R.drawable.onboarding_tutorial_dashboard) {
            clearHandler()
            dashboardAnimationHandler.postDelayed(baseOverlay, OFFSET)
        } else {
            imageRes?.let { tutorialImageView?.setImageResource(it) }
        }

        // When this resource flag is set, the image alone describes the page: header, message and,
        // on every page except the last, a swipe hint.
        val a11yEnabled = resources.getBoolean(R.bool.sign_in_show_new_tutorial)
        if (a11yEnabled) {
            tutorialImageView?.contentDescription =
                AccessibilityUtils.processStringsForContentDescription(
                    header,
                    message,
                    if (lastPage) {
                        null
                    } else {
                        context?.getString(R.string.accessibility_tutorial_swipe_left_to_continue)
                    }
                )
        }
        header?.let { tutorialHeaderTextView?.text = it }
        message?.let { tutorialMessageTextView?.text = it }
        tutorialFinishTextView?.apply {
            // Compares against pages.last() instead of lastPage; it throws if the list is empty.
            visibility = if (activity.pages.last() == this@OnboardingTutorialNewPageFragment) View.VISIBLE else View.GONE
        }
        tutorialFinishTextView?.setOnClickListener {
            finishTutorial()
        }
    }

    private fun finishTutorial() {
        // Stops the overlay loop before the activity closes, so no callback is still queued for a
        // view that is being destroyed.
        clearHandler()
        activity.finish()
    }

    companion object {

        private const val ARG_IMAGE_RES = "ARG_IMAGE_RES"
        private const val ARG_HEADER = "ARG_HEADER"
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        /**
         * Delay in milliseconds between overlay frames, so one full cycle of the four overlays
         * takes 2000 ms.
         */
        private const val OFFSET = 500L

        fun newInstance(
            imageRes: Int?,
            header: String?,
            message: String?
        ) =
            OnboardingTutorialNewPageFragment().apply {
                arguments = Bundle().apply {
                    // Only non-null values are stored, which leaves the matching keys absent for
                    // onCreate to skip or default.
                    imageRes?.let { putInt(ARG_IMAGE_RES, it) }
                    header?.let { putString(ARG_HEADER, it) }
                    message?.let { putString(ARG_MESSAGE, it) }
                }
            }
    }

    // Each overlay is one animation frame, and also an iterator whose next() gives the frame after
    // it. The base class draws the frame and schedules what follows.
    abstract class TutorialDashboardOverlay(
        parent: OnboardingTutorialNewPageFragment
    ): Runnable, Iterator<TutorialDashboardOverlay> {
        protected val weakParentRef: WeakReference<OnboardingTutorialNewPageFragment> = WeakReference(parent)
        open fun getResId(): Int {
            return R.drawable.onboarding_tutorial_dashboard
        }

        override fun run() {
            weakParentRef.get()?.run {
                // Returning here, or a cleared weak reference, posts no next frame, so the loop
                // ends once the fragment has no context.
                val ctx = context ?: return
                tutorialImageView?.setImageDrawable(getLayerDrawable(ctx))
                dashboardAnimationHandler.postDelayed(next(), OFFSET)
            }
        }

        private fun getLayerDrawable(ctx: Context): LayerDrawable {
            val resId = getResId()
            // LayerDrawable draws its array in order, so the overlay sits on top of the base
            // dashboard image; the base frame itself uses one layer.
            return if (resId != R.drawable.onboarding_tutorial_dashboard) {
                LayerDrawable(
                    arrayOf(
                        ContextCompat.getDrawable(
                            ctx,
                            R.drawable.onboarding_tutorial_dashboard
                        ), ContextCompat.getDrawable(ctx, resId)
                    )
                )
            } else LayerDrawable(arrayOf(ContextCompat.getDrawable(ctx, R.drawable.onboarding_tutorial_dashboard)))
        }

        /**
         * The cycle has no end, so the iterator always reports a next item.
         */
        override fun hasNext(): Boolean {
            return true
        }
    }

    class BaseOverlay(val parent: OnboardingTutorialNewPageFragment) : TutorialDashboardOverlay(parent) {

        override fun next(): TutorialDashboardOverlay {
            return (parent.yellowFuelOverlay)
        }
    }

    class YellowFuelOverlay(val parent: OnboardingTutorialNewPageFragment) : TutorialDashboardOverlay(parent) {

        override fun getResId(): Int {
            return R.drawable.onboarding_tutorial_yellow_fuel
        }

        override fun next(): TutorialDashboardOverlay {
            return (parent.redFuelOverlay)
        }
    }

    // Inner class, unlike the two above, so it also holds the outer fragment implicitly besides
    // parent.
    inner class RedFuelOverlay(val parent: OnboardingTutorialNewPageFragment) : TutorialDashboardOverlay(parent) {

        override fun getResId(): Int {
            return R.drawable.onboarding_tutorial_red_fuel
        }

        override fun next(): TutorialDashboardOverlay {
            return (parent.redFuelEngineOverlay)
        }
    }

    inner class RedFuelEngineOverlay(val parent: OnboardingTutorialNewPageFragment) : TutorialDashboardOverlay(parent) {

        override fun getResId(): Int {
            return R.drawable.onboarding_tutorial_red_fuel_engine
        }

        override fun next(): TutorialDashboardOverlay {
            return (parent.baseOverlay)
        }
    }
}
