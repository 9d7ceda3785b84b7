// Stand-in for the R class of the Intercom SDK (io.intercom.android), whose AAR cannot be linked
// here (see README, "Stand-ins"). The app looks up its toolbars by this id: it is the app's own
// R.id.toolbar (declared in res/values/ids_libs.xml), so both names give one id.
package io.intercom.android;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int toolbar = io.moj.mobile.android.motion.R.id.toolbar;
    }
}
