/*
 * Shows one GasStationCard. The card is parcelled into the arguments by newInstance, and it
 * supplies both the layout resource to inflate and the data that GasStationCardPresenter binds
 * onto the inflated view.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.mobile.android.motion.ui.BaseFragment

class GasStationItemFragment : BaseFragment() {

    private var cardPresentationModel: GasStationCard? = null
    private lateinit var presenter: GasStationCardPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when there are no arguments, and the !! in onCreateView then throws.
        cardPresentationModel = arguments?.getParcelable(EXTRA_CARD)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The card picks its own layout, so different card kinds can render with different views.
        val view = inflater.inflate(cardPresentationModel!!.layoutRes, container, false)
        presenter = GasStationCardPresenter(view)
        presenter.displayCard(cardPresentationModel!!)
        return view
    }

    companion object {
        private const val EXTRA_CARD = "EXTRA_CARD"

        /**
         * Storing the card in arguments lets it survive the fragment being re-created.
         */
        fun newInstance(repairpalCard: GasStationCard): GasStationItemFragment {
            val fragment = GasStationItemFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_CARD, repairpalCard)
            fragment.arguments = args
            return fragment
        }
    }
}
