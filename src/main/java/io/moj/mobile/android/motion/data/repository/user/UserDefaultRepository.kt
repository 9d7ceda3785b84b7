/*
 * Exposes the primary user as LiveData backed by the content provider. Its anonymous subclass
 * queries User rows whose Id matches the id stored in the PRIMARY_USER preference, and it yields
 * the first match or null when none match.
 */
package io.moj.mobile.android.motion.data.repository.user

import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.livedata.ContentProviderLiveData

class UserDefaultRepository constructor(private val app: App):UserRepository {
    /**
     * This selection has one placeholder, which is bound to the primary user id in the query
     * below.
     */
    private val userSelectionString = "Id = ? "
    /**
     * Each call builds a new LiveData instance.
     */
    override fun getUser(): ContentProviderLiveData<User?> =
            object: ContentProviderLiveData<User?>(app.applicationContext.contentResolver,ContentUri.forEntity(User::class.java)){
                override fun getContentProviderValue(): User? {
                    // The preference is read inside each value load rather than once, so a changed
                    // primary user is picked up by the next query.
                    val primaryUserId = Preference.PRIMARY_USER.getValue(app.applicationContext.applicationContext as App)
                    return (app.applicationContext.applicationContext as App).getDataManager()
                            .withContext(app.applicationContext)
                            .query(ContentUri.forEntity(User::class.java),User::class.java)
                            .withSelection(userSelectionString, primaryUserId)
                            .list().firstOrNull()
                }
            }
}
