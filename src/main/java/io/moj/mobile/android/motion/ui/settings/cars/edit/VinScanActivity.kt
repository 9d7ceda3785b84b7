/*
 * Hosts VinScanFragment full screen under a toolbar and returns the VIN it finds to the caller.
 * The fragment calls onVinScanResult, which sets RESULT_OK with the VIN under RESULT_KEY_VIN and
 * finishes. The launcher builds its intent with newIntent and reads the answer with
 * getScanVinResult.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.util.setupActionBar

class VinScanActivity : AuthenticatedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_toolbar)
        val toolbar = findViewById<Toolbar>(io.intercom.android.R.id.toolbar)
        toolbar.setupActionBar(this, true, title = null)

        // Only on first creation. After recreation the fragment manager restores the scan fragment
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            onVinScan()
        }
    }

    private fun onVinScan() {
        addFragment(FRAGMENT_CONTAINER_RES_ID, VinScanFragment.newInstance(), false, false)
    }

    fun onVinScanResult(vin: String) {
        setResult(RESULT_OK, Intent().putExtra(RESULT_KEY_VIN, vin))
        finish()
    }

    override fun getFragment() = supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as BaseFragment

    companion object {

        @IdRes
        private var FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        private var RESULT_KEY_VIN = "RESULT_KEY_VIN"

        fun newIntent(context: Context) = Intent(context, VinScanActivity::class.java)

        fun getScanVinResult(result: Intent?) = result?.getStringExtra(RESULT_KEY_VIN)
    }
}
