/*
 * Stores a notification sound setting as a raw sound key and a use-default flag, both mapped to
 * JSON by Gson. The key is exposed as a NotificationSound through a derived property.
 */
package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.ui.shared.NotificationSound

class SoundSetting {
    @SerializedName("Sound")
    var sound: String? = null
    @SerializedName("UseDefault")
    var useDefault: Boolean? = null

    /**
     * Has no field of its own: reads convert sound through NotificationSound.fromKey, and writes
     * keep only the key.
     */
    var notificationSound: NotificationSound
        get() = NotificationSound.fromKey(sound)
        set(sound) {
            this.sound = sound.key
        }

    /**
     * Equality and hashCode use the same two fields, so equal settings hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoundSetting) return false
        if (sound != other.sound) return false
        return useDefault == other.useDefault
    }

    override fun hashCode(): Int {
        var result = sound?.hashCode() ?: 0
        result = 31 * result + (useDefault?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Sets the sound to the ALL_DONE key and turns useDefault off.
         */
        fun newDefault(): SoundSetting {
            val setting = SoundSetting()
            setting.notificationSound = NotificationSound.ALL_DONE
            setting.useDefault = false

            return setting
        }
    }
}
