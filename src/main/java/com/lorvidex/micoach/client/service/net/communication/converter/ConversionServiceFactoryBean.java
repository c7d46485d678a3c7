package com.lorvidex.micoach.client.service.net.communication.converter;

import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;

/**
 * Supplies the HTTP message converters used by the server communication tasks.
 */
public interface ConversionServiceFactoryBean {

    /**
     * Adds the application's converters to the given list.
     * 
     * @param messageConverters
     *            list to add the converters to
     */
    void addMessageConverters(List<HttpMessageConverter<?>> messageConverters);
}
