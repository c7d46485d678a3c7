/*
 * Gathers the HTTP message converters the networking layer uses to read server responses and write
 * request bodies. The public method builds a fresh list from injected response converters plus
 * Gson, multipart form and resource converters. It then appends to the caller's list each
 * converter the list does not already hold. Instances come from the RoboGuice injector for the
 * stored context, and the Gson converter uses the field-injected Gson, so the object must be
 * created through Guice before converters are requested.
 */
package com.lorvidex.micoach.client.service.net.communication.converter;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.task.converter.DownloadImageResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.DownloadNarrationFileResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.DownloadUserProfileImageResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.FormInvalidHttpMessageConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.GetActivationCodeResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.RegisterActivationCodeResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.SyncUserDataResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.WorkoutChunkConverter;
import com.google.gson.Gson;
import com.google.inject.Inject;

import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

/**
 * The Class ApplicationConversionServiceFactoryBean. Supplies the application's HTTP message converters.
 */
public class ApplicationConversionServiceFactoryBean implements ConversionServiceFactoryBean {

    /**
     * Filled by Guice field injection after the constructor returns, and read only when the Gson
     * converter is built.
     */
    @Inject
    private Gson gson;

    /**
     * Used only to look up the RoboGuice injector each time converters are created.
     */
    private Context context;

    @Inject
    public ApplicationConversionServiceFactoryBean(Context context) {
        this.context = context;
    }

    private FormInvalidHttpMessageConverter createDefaultFormConverter() {


        // Uses UTF-8 for form text and registers the workout chunk converter, so multipart parts
        // of that type are written through it.
        FormInvalidHttpMessageConverter formHttpMessageConverter = new FormInvalidHttpMessageConverter();
        formHttpMessageConverter.setCharset(Charset.forName("UTF-8"));
        formHttpMessageConverter.addPartConverter(RoboGuice.getInjector(context).getInstance(WorkoutChunkConverter.class));
        return formHttpMessageConverter;
    }

    /**
     * Adds the application's converters that are not in the given list yet.
     */
    @Override
    public void addMessageConverters(List<HttpMessageConverter<?>> messageConverters) {
        // A new set of converter objects is built on every call; contains relies on equals, so
        // whether a converter is skipped depends on how each converter type defines equality.
        List<HttpMessageConverter<?>> converters = createConverters();
        for (HttpMessageConverter<?> converter : converters) {
            if (!messageConverters.contains(converter)) {
                // Appended at the end, so converters the caller already registered keep their
                // place ahead of these.
                messageConverters.add(converter);
            }
        }
    }

    /**
     * Creates the message converters
     */
    private List<HttpMessageConverter<?>> createConverters() {

        RoboInjector injector = RoboGuice.getInjector(context);
        // Insertion order is carried into the caller's list: the specific response converters come
        // before the general Gson, form and resource converters, and the profile image converter
        // comes last.
        List<HttpMessageConverter<?>> converters = new LinkedList<HttpMessageConverter<?>>();
        converters.add(injector.getInstance(GetActivationCodeResponseConverter.class));
        converters.add(injector.getInstance(RegisterActivationCodeResponseConverter.class));
        converters.add(injector.getInstance(DownloadNarrationFileResponseConverter.class));
        converters.add(injector.getInstance(SyncUserDataResponseConverter.class));
        converters.add(injector.getInstance(DownloadImageResponseConverter.class));
        converters.add(injector.getInstance(WorkoutChunkConverter.class));
        converters.add(getGsonConverter());
        // Fetches its own WorkoutChunkConverter from the injector for use as a part converter,
        // separate from the lookup a few lines above.
        converters.add(createDefaultFormConverter());
        converters.add(createResourceHttpConverter());
        converters.add(injector.getInstance(DownloadUserProfileImageResponseConverter.class));
        return converters;
    }

    private HttpMessageConverter<?> createResourceHttpConverter() {
        return new ResourceHttpMessageConverter();
    }

    /**
     * Creates the gson json converter
     */
    private HttpMessageConverter<?> getGsonConverter() {
        // Configured with the injected Gson instead of the converter's own default instance.
        GsonHttpMessageConverter gsonHttpMessageConverter = new GsonHttpMessageConverter();
        gsonHttpMessageConverter.setGson(gson);
        return gsonHttpMessageConverter;
    }
}
