/*
 * Hosts one page of the Repairpal pager. newInstance stores the PhotoMapCard as a Parcelable
 * argument, onCreate reads it back, and onCreateView inflates the layout the card names and hands
 * that view to a RepairpalCardPresenter to fill in. onCreate has to run before onCreateView
 * because the model is a lateinit property.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.ui.BaseFragment

/**
 * Content of the Repairpal Serive Quote pager's Fragments
 */
class RepairpalPagerItemFragment : BaseFragment() {
    companion object {
        private const val EXTRA_CARD = "EXTRA_CARD"

        fun newInstance(repairpalCard: PhotoMapCard): RepairpalPagerItemFragment {
            return RepairpalPagerItemFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_CARD, (repairpalCard))
                }
            }
        }
    }

    private lateinit var presenter: RepairpalCardPresenter

    private lateinit var cardPresentationModel: PhotoMapCard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the argument is absent, so the fragment must be created through
        // newInstance.
        cardPresentationModel = requireArguments().getParcelable(EXTRA_CARD) as PhotoMapCard
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(cardPresentationModel.getLayoutRes(), container, false)

        presenter = RepairpalCardPresenter(view).apply {
            displayCard(cardPresentationModel)
        }

        return view
    }

    override fun getScreenSuffix(): String {
        // Uses the runtime subclass name, so a MapLocation card yields the suffix "MapLocation".
        return cardPresentationModel::class.java.simpleName
    }
}
