/*
 * Spring first calls supports to decide whether this converter handles the target type.
 * readInternal then picks the charset and gives a reader over the body to the parser, which builds
 * the result. Writing is blocked in two places: canWrite keeps Spring from choosing this converter
 * for output, and writeInternal throws if it is reached anyway.
 */
package com.lorvidex.micoach.blogreader.service;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * Reads a blog RSS response into a {@link BlogXmlResponse} with {@link BlogItemXmlParser}. The
 * body is decoded in the charset of its content type, UTF-8 if none is given. Only reads.
 */
public class BlogHttpMessageConverter extends AbstractHttpMessageConverter<BlogXmlResponse> {

    private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    @Override
    protected boolean supports(Class<?> clazz) {
        // Accepts BlogXmlResponse and any subclass of it, because the check asks whether the
        // requested class can be assigned to BlogXmlResponse.
        return BlogXmlResponse.class.isAssignableFrom(clazz);
    }

    @Override
    public boolean canWrite(Class<?> clazz, MediaType mediaType) {
        // Returning false here makes Spring skip this converter for every outgoing body, whatever
        // the media type.
        return false;
    }

    @Override
    protected BlogXmlResponse readInternal(Class<? extends BlogXmlResponse> clazz, HttpInputMessage inputMessage)
            throws IOException {
        MediaType contentType = inputMessage.getHeaders().getContentType();
        // Both null checks are needed. A response may have no Content-Type header, or one such as
        // text/xml with no charset parameter, and either case falls back to UTF-8.
        Charset charset = contentType != null && contentType.getCharSet() != null ? contentType.getCharSet()
                : DEFAULT_CHARSET;
        return new BlogItemXmlParser().parse(new InputStreamReader(inputMessage.getBody(), charset));
    }

    @Override
    protected void writeInternal(BlogXmlResponse blogXmlResponse, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        throw new HttpMessageNotWritableException("Blog responses are only read");
    }
}
