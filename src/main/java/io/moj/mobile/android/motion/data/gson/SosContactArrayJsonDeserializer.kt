/*
 * Gson deserializer that accepts SOS contacts in two shapes: a bare JSON array, or an object whose
 * "data" member holds the array. Either shape is parsed into Array<SosContact> by a new default
 * Gson rather than the passed context.
 */
package io.moj.mobile.android.motion.data.gson

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import io.moj.mobile.android.motion.data.model.sos.SosContact
import java.lang.reflect.Type

class SosContactArrayJsonDeserializer : JsonDeserializer<Array<SosContact>> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Array<SosContact>? {
           if (json != null && json.isJsonArray) {
               val gson = Gson()
               return gson.fromJson(json, Array<SosContact>::class.java)
           } else if (json != null && json.isJsonObject) {
               val body = json.asJsonObject
               // If "data" is absent, get returns null and the shape is treated as unsupported.
               val array = body.get("data")
               if (array != null && array.isJsonArray) {
                   val gson = Gson()
                   return gson.fromJson(array, Array<SosContact>::class.java)
               }
           }
        // A null input, a JSON primitive or JSON null, or an object whose "data" is not an array
        // all end here with a null result.
        return null
    }
}
