/*
 * Shows an asset selection screen that slides up over its caller and returns the chosen asset id
 * as the activity result under RESULT_KEY_ASSET_ID. onCreate sets the layout, orientation and
 * transition, wires the empty area to dismiss the screen, and places AssetSelectionFragment in the
 * content container. The public callbacks onAssetSelected and onVehicleEditClicked are the exits:
 * one finishes with the id, the other opens CarActivity for a result. The arrow button is shown
 * once the enter animation ends and hidden when the screen is dismissed.
 */
package io.moj.mobile.android.motion.ui.home.selector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.module.utility.android.extension.resolveColorId

class AssetSelectorActivity : AuthenticatedActivity() {
    /**
     * Nullable so that the show and hide calls do nothing when the button is not present.
     */
    private var fabArrow: FloatingActionButton? = null

    /**
     * Returns no theme resource; the suppression silences the nullability mismatch with the
     * Java-annotated base method.
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun getThemeRes(): Nothing? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_asset_selector)

        // Orientation is left unspecified only on API 26; every other version is locked to
        // portrait.
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The same animation pair is applied again on dismissal at the empty-space tap.
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out)

        initArrow()

        addFragment(FRAGMENT_CONTAINER_RES_ID, AssetSelectionFragment.newInstance(), false, false)
    }

    private fun initArrow() {
        val container = findViewById<View>(R.id.container_toolbar_assetselector)
        fabArrow = container.findViewById(R.id.btn_selector)
        // Dismissing here sets no result of its own, so the caller gets RESULT_CANCELED unless
        // onActivityResult already stored a merged-vehicle result.
        container.findViewById<View>(R.id.empty_space).setOnClickListener {
            fabArrow?.hide()
            finish()
            overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out)
        }
    }

    /**
     * Delaying show until here keeps the arrow from appearing during the slide-in.
     */
    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        fabArrow?.show()
    }

    override fun onResume() {
        super.onResume()
        findViewById<View>(android.R.id.content)?.setBackgroundColor(this.resolveColorId(android.R.color.transparent))
        app.updateServiceManager?.attachAll(this, updateAll = true)
    }

    fun onAssetSelected(assetId: String) {
        exit(assetId)
    }

    /**
     * CarActivity's answer is handled in onActivityResult, which ignores the request code 0.
     */
    fun onVehicleEditClicked(vehicleId: String) {
        trackEvent(Event.HOME_SCREEN_DEVICE_SELECTOR_EDIT_CAR_DEVICE_TAPPED)
        startActivityForResult(CarActivity.newIntent(this, vehicleId), 0)
    }

    /**
     * The cast throws if the container is empty or holds a fragment that is not a BaseFragment.
     */
    override fun getFragment(): BaseFragment
        = supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as BaseFragment

    /**
     * Unlike the empty-space dismissal, this exit does not override the closing transition.
     */
    private fun exit(assetId: String) {
        Intent().apply {
            putExtra(RESULT_KEY_ASSET_ID, assetId)
            setResult(Activity.RESULT_OK, this)
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is set, but the activity stays open with a snackbar. If the user later picks
        // an asset, exit replaces this result; if they tap the empty area, this merged id is what
        // the caller receives.
        if (resultCode == Activity.RESULT_OK && data?.getBooleanExtra("RESULT_KEY_VEHICLES_MERGED", false) == true) {
            val result = Intent().apply {
                putExtra(RESULT_KEY_ASSET_ID, data.getStringExtra("RESULT_KEY_VEHICLE_ID"))
            }
            setResult(Activity.RESULT_OK, result)
            ThemedSnackbar.PRIMARY.make(findViewById<View>(android.R.id.content), R.string.car_profile_merge_car_success, Snackbar.LENGTH_LONG).show()
        }
    }

    companion object {
        private val TAG = AssetSelectorActivity::class.java.simpleName
        fun newIntent(context: Context): Intent {
            return Intent(context, AssetSelectorActivity::class.java)
        }

        /**
         * Key under which callers read the selected asset id from the result intent.
         */
        const val RESULT_KEY_ASSET_ID: String = "RESULT_KEY_ASSET_ID"
        private const val FRAGMENT_CONTAINER_RES_ID = R.id.container_content
    }
}
