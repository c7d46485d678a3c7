/*
 * Provides the Gson instance used for server JSON: it is built on the first get call and returned
 * from a cache afterwards, so every caller shares its settings. The builder sets one date pattern
 * for java.util.Date values. It also attaches a custom converter to each listed DTO type, which
 * Gson then uses in place of its reflection-based mapping for that type.
 */
package com.lorvidex.micoach.client.inject;

import com.lorvidex.micoach.client.service.net.communication.task.converter.DownloadContentTrainingsResultConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.DownloadLifetimeStatsResultConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.NarrationVoiceResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.PlanDeleteResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.PlanUpdateResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.PlansGetResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.ws.DownloadWorkoutHistoryStatsResultConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.ws.OpenApiV3ErrorResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.ws.WorkoutDataPointsConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.ws.WorkoutMarkersConverter;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsSfResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadWorkoutHistoryStatsResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.NarrationVoicesResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlanDeleteResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlanUpdateResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlansGetResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SportType;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutDataPoints;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutMarkers;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.inject.Provider;

import java.lang.reflect.Type;

public class GsonFactory implements Provider<Gson> {

    /**
     * SimpleDateFormat pattern: the quoted T is a literal separator, and the Z letter stands for a
     * numeric zone offset such as +0100.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Stays null until the first get; later calls return this same instance.
     */
    private Gson cachedGson;

    @Override
    public Gson get() {
        if (cachedGson == null) {
            cachedGson = createGson();
        }
        return cachedGson;
    }

    private Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // Applies to Date fields in both directions, unless a converter registered below handles
        // the enclosing type itself.
        builder.setDateFormat(DATE_FORMAT);

        // Each adapter is bound to exactly the class given, so subclasses of these DTOs still use
        // Gson's default mapping.
        builder.registerTypeAdapter(OpenApiV3ErrorResponse.class, new OpenApiV3ErrorResponseConverter());
        builder.registerTypeAdapter(WorkoutDataPoints.class, new WorkoutDataPointsConverter());
        builder.registerTypeAdapter(WorkoutMarkers.class, new WorkoutMarkersConverter());
        builder.registerTypeAdapter(DownloadWorkoutHistoryStatsResult.class,
                new DownloadWorkoutHistoryStatsResultConverter());
        builder.registerTypeAdapter(DownloadContentTrainingsSfResult.class, new DownloadContentTrainingsResultConverter());
        builder.registerTypeAdapter(DownloadLifetimeStatsResult.class, new DownloadLifetimeStatsResultConverter());
        // The empty braces create an anonymous subclass because ToStringSerializer is abstract;
        // being only a serializer, it writes SportType as its toString text, while reading
        // SportType stays with Gson's default handling.
        builder.registerTypeAdapter(SportType.class, new ToStringSerializer<SportType>(){});

        builder.registerTypeAdapter(PlanDeleteResponse.class, new PlanDeleteResponseConverter());
        builder.registerTypeAdapter(PlansGetResponse.class, new PlansGetResponseConverter());
        builder.registerTypeAdapter(PlanUpdateResponse.class, new PlanUpdateResponseConverter());

        builder.registerTypeAdapter(NarrationVoicesResponse.class, new NarrationVoiceResponseConverter());

        // Gson instances are immutable and thread-safe, so the cached one can be shared by all
        // callers.
        return builder.create();
    }

    private static abstract class ToStringSerializer<T> implements JsonSerializer<T> {
        @Override
        public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
            // Gson writes JSON null for null values itself without calling this method, so src is
            // not null here.
            return new JsonPrimitive(src.toString());
        }
    }

}
