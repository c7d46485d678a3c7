package com.lorvidex.micoach.client.service.net.communication.task.converter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Form converter that also writes forms holding values that are no strings (numbers, for example)
 * as url-encoded forms. Spring's converter casts every value of such a form to String; here the
 * values are turned into their text first. Multipart forms are written unchanged.
 */
public class FormInvalidHttpMessageConverter extends FormHttpMessageConverter {

    @Override
    public void write(MultiValueMap<String, ?> map, MediaType contentType, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        if (contentType != null && MediaType.APPLICATION_FORM_URLENCODED.includes(contentType)) {
            MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
            for (Map.Entry<String, ? extends List<?>> entry : map.entrySet()) {
                for (Object value : entry.getValue()) {
                    form.add(entry.getKey(), value == null ? "" : String.valueOf(value));
                }
            }
            super.write(form, contentType, outputMessage);
        } else {
            super.write(map, contentType, outputMessage);
        }
    }
}
