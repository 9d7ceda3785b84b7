package io.moj.mobile.android.motion.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.moj.java.sdk.logging.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Collection;

/*
 * A deserializer for Gson that uses the {@link RequiredNonNull} annotation to validate if certain
 * fields must not be null. The deserialization will fail with a {@link JsonParseException} by
 * validation failures.
 *
 */
@SuppressWarnings("rawtypes")
public class GsonRequiredDeserializer implements JsonDeserializer {

    private final Gson originalGson;

    /**
     * Creates a new deserializer from a given Gson instance.
     *
     * @param gson the original Gson instance used for the deserialization
     */
    public GsonRequiredDeserializer(Gson gson) {
        originalGson = gson;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        throws JsonParseException {
        // Uses the wrapped Gson rather than the context; registering this deserializer on that
        // same Gson instance would make it call itself.
        Object deserializedObject = originalGson.fromJson(json, typeOfT);
        validate(deserializedObject);
        return deserializedObject;
    }

    private void validate(Object object) throws JsonParseException {
        // Only Collection is unwrapped; arrays and maps are inspected as a single object.
        if (object instanceof Collection) {
            // If the given object is a collection.
            for (Object o : (Collection<?>) object) {
                // We need to validate every single entry of this list.
                validate(o);
            }
        } else {
            // It's not a collection, therefore we have a single object.
            Class<?> objectClass = object.getClass();

            // All declared fields in the instances class are inspected.
            for (Field field : objectClass.getDeclaredFields()) {
                // If the field is marked as non-null.
                if (field.getAnnotation(RequiredNonNull.class) != null) {
                    try {
                        validateNullValue(object, field);
                    } catch (Exception e) {
                        // IllegalArgumentException marks a validation failure and aborts
                        // deserialization; any other exception is only logged and the field counts
                        // as valid.
                        if (e instanceof IllegalArgumentException) {
                            // Given it is this exception, it's a validation failure.
                            throw new JsonParseException(e);
                        }
                        Log.d("RequiredAdapterFactory", "Unexpected exception", e);
                    }
                }
            }
        }
    }

    /**
     * Validates a fields value.
     *
     * @param objectToValidate the object containing the annotated field
     * @param field the field to inspect
     */
    private void validateNullValue(Object objectToValidate, Field field) {
        // Make the field publicly accessible.
        field.setAccessible(true);
        // Primitive fields can never be null, so for them the annotation has no effect.
        Object containedObject = null;
        Class<?> type = field.getType();

        try {
            // Retrieve the value of the field.
            containedObject = field.get(objectToValidate);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            // Access failures are rethrown as IllegalArgumentException, so they also fail
            // deserialization.
            throw new IllegalArgumentException(e);
        }

        // Validate if the referenced object is null.
        if (!type.isPrimitive() && containedObject == null) {
            throw new IllegalArgumentException(field + " is null");
        }
    }

}
