package com.lorvidex.micoach.client.service.net.communication.task.converter.ws;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorContainer;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**Converter for {@link OpenApiV3ErrorResponse} which can handle both Object and Array forms of JSON response
 *
 */
public class OpenApiV3ErrorResponseConverter
        implements JsonDeserializer<OpenApiV3ErrorResponse> {

    /**
     * Both shapes give one response. An array keeps only its first element, and an object has its
     * "error" member wrapped in a new response.
     */
    @Override
    public OpenApiV3ErrorResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        OpenApiV3ErrorResponse retval;
        if (json.isJsonArray()) {
            // With an empty array, the [0] index throws ArrayIndexOutOfBoundsException.
            OpenApiV3ErrorResponse[] errorResponseArray = context.deserialize(json, OpenApiV3ErrorResponse[].class);
            // for the array, take first element since object is parsed "as" is
            retval = errorResponseArray[0];
        } else {
            // If "error" is absent, get returns null and the response ends up with a null error.
            OpenApiV3ErrorContainer errorContainer = context.deserialize(json.getAsJsonObject().get("error"), OpenApiV3ErrorContainer.class);
            // for the object notation, create error "internally"
            retval = new OpenApiV3ErrorResponse();
            retval.setError(errorContainer);
        }
        return retval;
    }
}
