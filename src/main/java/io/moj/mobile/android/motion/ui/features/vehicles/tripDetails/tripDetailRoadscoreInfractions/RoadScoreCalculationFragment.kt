/*
 * Shows a fixed explanation of how the road score is worked out: the score gauge is put into its
 * "no driver score" state and the infractions group is filled with sample values. onCreateView
 * binds the four score views before calling setupNoDriverScoreViews, which reads them.
 * onActivityCreated then sets the toolbar title and clears the subtitle on the host activity.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.tripDetailRoadscoreInfractions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.hookedonplay.decoviewlib.DecoView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.infractionWidget.InfractionView
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.infractionWidget.InfractionsGroup
import io.moj.mobile.android.motion.ui.widget.GaugeView

class RoadScoreCalculationFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; reading any of these four fields before then throws because they
     * are lateinit.
     */
    private lateinit var thisTripScoreView: DecoView
    private lateinit var thisTripScoreTextView: TextView
    private lateinit var thisTripScoreTextTextView: TextView
    private lateinit var thisTripScoreLayout: RelativeLayout

    companion object{
        fun newInstance(): RoadScoreCalculationFragment {
            return RoadScoreCalculationFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_roadscore_calculation, container, false)
        thisTripScoreView = view.findViewById(R.id.thisTripScoreView)
        thisTripScoreTextView = view.findViewById(R.id.thisTripScore)
        thisTripScoreTextTextView = view.findViewById(R.id.thisTripScoreText)
        thisTripScoreLayout = view.findViewById(R.id.thisTripScoreLayout)

        // Must run after the four findViewById calls above, since it uses thisTripScoreLayout and
        // both text views.
        setupNoDriverScoreViews(thisTripScoreView)

        val igInfractions: InfractionsGroup = view.findViewById(R.id.igInfractions)
        setupInfractionsForExplanation(igInfractions)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AuthenticatedActivity).setToolbarTitle(getString(R.string.vehicle_trip_details_how_is_roadscore_calculated))
        (activity as AuthenticatedActivity).setToolbarSubtitle(null)
    }

    /**
     * Fills the widget with fixed demonstration values rather than trip data: 3 rapid
     * accelerations, "2+" minutes over the speed limit and 2 harsh brakes, with the cornering item
     * hidden.
     */
    private fun setupInfractionsForExplanation(igInfractions: InfractionsGroup) {
        igInfractions.setRapidAccellsValue(3)
        igInfractions.setMinOverSpeedLimitValue("2+")
        igInfractions.setMinOverSpeedLimitDescription(R.string.trip_min_over_speed_limit)
        igInfractions.setHarshBrakesValue(2)
        igInfractions.findViewById<InfractionView>(R.id.ivCornering).visibility = View.GONE
        igInfractions.unSelectedAll()
    }

    private fun setupNoDriverScoreViews(decoView: DecoView) {
        decoView.visibility = View.VISIBLE
        thisTripScoreLayout.visibility = View.VISIBLE
        // Hides the numeric score so that only the "not available" label shows inside the gauge.
        thisTripScoreTextView.visibility = View.GONE
        thisTripScoreTextTextView.text =
            requireContext().getString(R.string.trip_driver_score_not_available)
        thisTripScoreTextTextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.no_driver_score
            )
        )
        thisTripScoreTextTextView.textSize = 15.30f
        // Clears any series already on the DecoView before GaugeView adds the no-score gauge, so
        // repeated setup does not stack arcs.
        decoView.deleteAll()
        GaugeView.setupGaugeViewNoDriverScore(requireContext().resources, decoView)
    }
}
