/*
 * Hosts the geofence screens in one container and picks the first screen from the launching
 * intent. Fragments then call back into it to switch screens. With a geofence id it opens the
 * add/edit fragment in edit mode. Without an id it opens the add screen directly when the intro
 * flag is false, and otherwise the intro screen. It also gives SearchHistoryRepository its
 * settings: the activity itself, a preference key and a capacity of five.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import android.content.Context
import android.os.Bundle
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.shared.addressPicker.SearchHistoryRepository
import io.moj.mobile.android.motion.util.setupActionBar
import io.moj.mobile.android.motion.R

/**
 * This class is responsible to configure and display the [GeofenceFragment] along the following execution flows:
 *  > Launch for add = Show the Intro Screen (unless EXTRA_SHOW_INTRO_GEOFENCE is set to false)
 *  > Launch for add = Bypass intro screen (if EXTRA_SHOW_INTRO_GEOFENCE is false) and launch directly the Edit screen
 *  > Launch for edit = Show the Geofence Edit screen directly
 */
class GeofenceActivity : AuthenticatedActivity(), SearchHistoryRepository {

  override val appCompatActivity: AppCompatActivity
    get() = this

  /**
   * Preference key under which SearchHistoryRepository keeps the search history for these screens.
   */
  override val searchHistoryStoringPreference: Preference = Preference.GEOFENCE_SEARCH_HISTORY

  override val capacity = HISTORY_QUEUE_CAPACITY

  private lateinit var toolbar: Toolbar

  /**
   * Every screen is added into this one container, and getFragment reads the current screen back
   * from it.
   */
  private val fragmentContainerResId = R.id.container_content

  /**
   * Set from the intent in onCreate; a non-null value means the activity was opened to edit an
   * existing geofence.
   */
  private var geofenceId: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_geofence)
    toolbar = findViewById(R.id.toolbar)

    geofenceId = intent?.getStringExtra(EXTRA_GEOFENCE_ID)

    toolbar.setupActionBar(this, true, null)
    // On recreation the fragment manager restores the fragment already shown, so adding the first
    // screen again would stack a duplicate.
    if (savedInstanceState == null) {
      geofenceId?.let {
        addFragment(
          fragmentContainerResId,
          GeofenceAddEditFragment.newInstanceForEditGeofence(it),
          addToBackStack = false,
          animate = false
        )
      } ?: run {
        // Check if it is a create request and if the intro screen is set to be visible
        if (intent?.getBooleanExtra(EXTRA_SHOW_INTRO_GEOFENCE, true) == false) {
          // The intro flag defaults to true, so only an explicit false (from newIntentNoIntro)
          // skips the intro. The add screen is then the first screen, with no back stack entry.
          onAddGeofence(isAddToBackStack = false)
        } else {
          launchIntroScreen()
        }
      }
    }
  }

  /**
   * Casts whatever the container holds, so this throws if the container is empty or holds a
   * fragment that is not a BaseFragment.
   */
  override fun getFragment(): BaseFragment =
    supportFragmentManager.findFragmentById(fragmentContainerResId) as BaseFragment

  /**
   * The defaults put the add screen on the back stack, so back returns to the screen that called
   * this, such as the intro.
   */
  fun onAddGeofence(
    isOnboarding: Boolean = false,
    isAddToBackStack: Boolean = true
  ) {
    trackEvent(Event.CREATE_SAFE_ZONE_TAPPED)
    addFragment(
      fragmentContainerResId,
      GeofenceAddEditFragment.newInstanceForAddGeofence(isOnboarding = isOnboarding),
      addToBackStack = isAddToBackStack,
      animate = false
    )
  }

  /**
   * The edit screen always goes on the back stack, so back returns to the screen it was opened
   * from.
   */
  fun onEditGeofence(geofenceId: String) {
    trackEvent(Event.GEOFENCES_EDIT_TAPPED)
    addFragment(
      fragmentContainerResId,
      GeofenceAddEditFragment.newInstanceForEditGeofence(geofenceId),
      addToBackStack = true,
      animate = false
    )
  }

  fun launchIntroScreen() {
    addFragment(
      fragmentContainerResId,
      GeofenceIntroFragment.newInstance(),
      addToBackStack = false,
      animate = false
    )
  }

  /**
   * The intro fragment calls this once geofences exist; the list replaces the intro with no back
   * stack entry.
   */
  fun launchGeofenceList() {
    addFragment(
      fragmentContainerResId,
      GeofenceListFragment.newInstance(),
      addToBackStack = false,
      animate = false
    )
  }

  /**
   * Opens the onboarding add screen without tracking an event; backEnabled decides whether back
   * returns to the previous screen.
   */
  fun onSetupOnboardingGeofence(backEnabled: Boolean) {
    addFragment(
      fragmentContainerResId,
      GeofenceAddEditFragment.newInstanceForAddGeofence(isOnboarding = true),
      addToBackStack = backEnabled,
      animate = false
    )
  }

  companion object {

    private const val HISTORY_QUEUE_CAPACITY = 5

    private const val EXTRA_HAS_GEOFENCES = "EXTRA_HAS_GEOFENCES"

    private const val EXTRA_GEOFENCE_ID = "EXTRA_GEOFENCE_ID"

    private const val EXTRA_SHOW_INTRO_GEOFENCE = "EXTRA_SHOW_INTRO_GEOFENCE"

    /**
     * Sets no intro flag, so onCreate shows the intro screen.
     */
    fun newIntent(context: Context, hasGeofence: Boolean?): Intent {
      return Intent(context, GeofenceActivity::class.java).apply {
        putExtra(EXTRA_HAS_GEOFENCES, hasGeofence)
      }
    }

    /**
     * Sets the intro flag to false, so onCreate opens the add screen directly.
     */
    fun newIntentNoIntro(context: Context, hasGeofence: Boolean?): Intent =
      Intent(context, GeofenceActivity::class.java).apply {
        putExtra(EXTRA_HAS_GEOFENCES, hasGeofence)
        putExtra(EXTRA_SHOW_INTRO_GEOFENCE, false)
      }

    /**
     * The id makes onCreate open the edit screen, whatever the intro flag says.
     */
    fun newIntentForEdit(
      context: Context,
      geofenceId: String
    ): Intent {
      return Intent(context, GeofenceActivity::class.java).apply {
        putExtra(EXTRA_GEOFENCE_ID, geofenceId)
      }
    }
  }
}
