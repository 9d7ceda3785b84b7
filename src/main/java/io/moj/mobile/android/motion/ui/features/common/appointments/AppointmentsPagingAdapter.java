/*
 * Wraps an appointments list adapter in the header/footer adapter, passes the click listener and
 * items down to it, then calls notifyDataSetChanged on the wrapper so the combined list is
 * rebound.
 */
package io.moj.mobile.android.motion.ui.features.common.appointments;

import io.moj.mobile.android.motion.ui.shared.RecyclerViewHeaderFooterAdapter;

import java.util.List;

public class AppointmentsPagingAdapter extends RecyclerViewHeaderFooterAdapter
{
    AppointmentsPagingAdapter(AppointmentsListAdapter adapter)
    {
        super(adapter);
    }

    void setOnTimelineClickListener(AppointmentsListAdapter.AppointmentsListListener listener)
    {
        getAdapter().setListener(listener);
        notifyDataSetChanged();
    }

    private AppointmentsListAdapter getAdapter()
    {
        // The cast holds because the only constructor accepts an AppointmentsListAdapter.
        return (AppointmentsListAdapter)getWrappedAdapter();
    }

    public void setAppointments(List<AppointmentListItem> appointmentListItems)
    {
        getAdapter().setItems(appointmentListItems);
        notifyDataSetChanged();
    }
}
