/*
 * Merges two independent load results, one from the local database and one from the server, into a
 * single state. Callers report each load through loadedFromDatabase and loadedFromServer in either
 * order and call reset to start over; the query methods then tell whether both sources have
 * reported and whether the result is known to be empty.
 */
package io.moj.mobile.android.motion.ui.shared;

public class DataSyncStateMachine {

    // Tracks whether data has been loaded from the local
    // database and/or the server, and whether either
    // source returned any data.
    private enum DataSyncState {
        NOT_SYNCED,
        SYNCED_LOCALLY_ONLY_WITH_DATA,
        SYNCED_LOCALLY_ONLY_WITHOUT_DATA,
        REMOTE_RESPONDED_WITH_DATA,
        REMOTE_RESPONDED_WITHOUT_DATA,
        SYNCED_LOCALLY_WITH_DATA_AND_REMOTE_RESPONDED,
        SYNCED_LOCALLY_WITHOUT_DATA_AND_REMOTE_RESPONDED,
        FULLY_SYNCED_WITH_DATA,
        FULLY_SYNCED_WITHOUT_DATA
    }

    private DataSyncState state = DataSyncState.NOT_SYNCED;

    public void reset() {
        state = DataSyncState.NOT_SYNCED;
    }

    /**
     * Once the server has answered, any database report moves to a fully synced state decided by
     * this hasData alone: NOT_SYNCED, then loadedFromServer(true), then loadedFromDatabase(false)
     * ends in FULLY_SYNCED_WITHOUT_DATA. A repeat local load before the server answers replaces
     * the local result.
     */
    public void loadedFromDatabase(boolean hasData) {
        switch(state) {
            case SYNCED_LOCALLY_ONLY_WITH_DATA:
            case SYNCED_LOCALLY_ONLY_WITHOUT_DATA:
            case NOT_SYNCED:
                state = hasData ?
                        DataSyncState.SYNCED_LOCALLY_ONLY_WITH_DATA :
                            DataSyncState.SYNCED_LOCALLY_ONLY_WITHOUT_DATA;
                break;
            case FULLY_SYNCED_WITHOUT_DATA:
            case FULLY_SYNCED_WITH_DATA:
            case SYNCED_LOCALLY_WITHOUT_DATA_AND_REMOTE_RESPONDED:
            case SYNCED_LOCALLY_WITH_DATA_AND_REMOTE_RESPONDED:
            case REMOTE_RESPONDED_WITHOUT_DATA:
            case REMOTE_RESPONDED_WITH_DATA:
                state = hasData ?
                        DataSyncState.FULLY_SYNCED_WITH_DATA :
                            DataSyncState.FULLY_SYNCED_WITHOUT_DATA;
                break;
            default:
                break;
        }
    }

    /**
     * Only the first server answer counts; after one, further calls leave the state unchanged. An
     * empty local load followed by an empty server answer goes straight to
     * FULLY_SYNCED_WITHOUT_DATA, while after a local load with data hasData is ignored.
     */
    public void loadedFromServer(boolean hasData) {
        switch(state) {
            case SYNCED_LOCALLY_ONLY_WITH_DATA:
                state = DataSyncState.SYNCED_LOCALLY_WITH_DATA_AND_REMOTE_RESPONDED;
                break;
            case SYNCED_LOCALLY_ONLY_WITHOUT_DATA:
                state = hasData ?
                        DataSyncState.SYNCED_LOCALLY_WITHOUT_DATA_AND_REMOTE_RESPONDED :
                            DataSyncState.FULLY_SYNCED_WITHOUT_DATA;
                break;
            case NOT_SYNCED:
                state = hasData ?
                        DataSyncState.REMOTE_RESPONDED_WITH_DATA :
                            DataSyncState.REMOTE_RESPONDED_WITHOUT_DATA;
                break;
            default:
                break;
        }
    }

    /**
     * True as soon as both sources have reported, including both fully synced states.
     */
    public boolean isDataRetrievedFromBothLocalAndRemoteButNotSynced() {
        return state == DataSyncState.SYNCED_LOCALLY_WITH_DATA_AND_REMOTE_RESPONDED ||
                state == DataSyncState.SYNCED_LOCALLY_WITHOUT_DATA_AND_REMOTE_RESPONDED ||
                state == DataSyncState.FULLY_SYNCED_WITH_DATA ||
                state == DataSyncState.FULLY_SYNCED_WITHOUT_DATA;
    }

    public boolean isDataFullySynced() {
        return state == DataSyncState.FULLY_SYNCED_WITH_DATA ||
                state == DataSyncState.FULLY_SYNCED_WITHOUT_DATA;
    }

    public boolean isDataGuaranteedEmpty() {
        return state == DataSyncState.FULLY_SYNCED_WITHOUT_DATA;
    }

    /**
     * True for local data alone and for both fully synced states, but false while only the server
     * has answered.
     */
    public boolean isDataAvailableAtLeastLocally() {
        return state == DataSyncState.SYNCED_LOCALLY_ONLY_WITH_DATA ||
                state == DataSyncState.FULLY_SYNCED_WITH_DATA  ||
                state == DataSyncState.FULLY_SYNCED_WITHOUT_DATA ;
    }
}
