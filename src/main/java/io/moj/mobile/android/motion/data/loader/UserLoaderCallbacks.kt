/*
 * Loads one User by id through EntityLoader, forwards it to a Listener and tracks analytics events
 * when the id or the record looks incomplete. onCreateLoader stores the requested id in userId,
 * which onLoadFinished later reads for the event properties.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.segment.analytics.Properties

import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.analytics.Event

import java.io.File

class UserLoaderCallbacks(
        private val context: Context,
        private val listener: Listener
) : LoaderManager.LoaderCallbacks<User>{

    interface Listener {
        fun onUserLoaded(user: User?)
    }

    companion object {

        private const val ARG_USER_ID = "ARG_USER_ID"

        fun newArguments(userId: String?): Bundle {
            val args = Bundle()
            args.putString(ARG_USER_ID, userId)
            return args
        }

        fun newInstance(context: Context, listener: Listener): UserLoaderCallbacks {
            return UserLoaderCallbacks(context, listener)
        }
    }

    /**
     * Stays null if onLoadFinished runs without onCreateLoader having run on this instance, and is
     * then reported as the string "null".
     */
    var userId: String? = null

    override fun onLoadFinished(loader: Loader<User>, data: User?) {
        // Complete means non-null, a non-empty id and at least one email or phone number; the
        // listener gets data either way, and only incomplete data also logs an event.
        if (data != null &&
                !data.id.isNullOrEmpty() &&
                ((data.emails?.isNotEmpty()) ?: false || (data.phoneNumbers?.isNotEmpty()) ?: false)) {
            listener.onUserLoaded(data)
        }
        else {
            val databaseFile = context.getDatabasePath("phoenix.db")
            val isDBExist = File(databaseFile.path).exists()
            val properties = Properties()
            properties.putValue("User_id", userId ?: "null")
            // Null data gives "null", data with a null id gives "", otherwise the id itself.
            properties.putValue("User_id_from_DB", data?.let { it.id ?: "" } ?: "null")
            properties.putValue("DB_exists", isDBExist)
            Event.USER_INFO_MISSING_FROM_DB.track(context, properties)
            listener.onUserLoaded(data)
        }
    }

    override fun onLoaderReset(loader: Loader<User>) {
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<User> {
        userId = args?.getString(ARG_USER_ID)

        if (userId.isNullOrEmpty()) {
            Event.USER_ID_MISSING_FROM_DB_REQUEST.track(context)
        }

        return EntityLoader(context, User::class.java, userId)
    }
}
