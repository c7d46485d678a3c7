/*
 * Uploads the image file at shoeBitmapPath as JPEG bytes in a multipart/form-data POST to
 * content/images and keeps the Location header of the response as imageLocation. createHttpEntity
 * decodes and compresses the bitmap and generates a random boundary. It puts the boundary in the
 * Content-Type header and builds a form with an "image" part and a "filename" field.
 * createMessageConverters passes the same boundary array to ShoeFormHttpMessageConverter, whose
 * generateMultipartBoundary returns it, so the delimiters in the body match the header. This works
 * only if createHttpEntity runs before createMessageConverters; otherwise the boundary field is
 * still null. getBody returns null because the entity is built here instead.
 */
package com.lorvidex.micoach.client.service.net.communication.task.shoes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.UploadShoePhotoResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class UploadShoesPhotoTask extends
        AbstractOpenApiV3ServerCommunicationTask<UploadShoePhotoResponse>
{
    private static final String SERVICE_PATH = "content/images?type=gear";
    private static final int BITMAP_SIZE = 500;

    private byte[] boundary;
    private String shoeBitmapPath;
    private String imageLocation;
    /**
     * Used only to generate multipart boundaries.
     */
    private final Random rnd = new Random();

    public UploadShoesPhotoTask(final Context context, final ServerCommStatusHandler taskHandler, final Bundle data,
            final String shoeBitmapPath)
    {
        super(context, taskHandler, data, UploadShoePhotoResponse.class);
        this.shoeBitmapPath = shoeBitmapPath;

        setRequestMethod(HttpMethod.POST);
        setUseUserCredentials(true);
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        return null;
    }

    @Override
    protected String getServicePath()
    {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(final UploadShoePhotoResponse response)
            throws ServerCommunicationException
    {

    }

    @Override
    protected void processHeaders(final HttpHeaders headers) {
        super.processHeaders(headers);
        // This needs a Location header in the response: getLocation returns null without one, and
        // toString would then throw NullPointerException.
        imageLocation = headers.getLocation().toString();
    }

    @NonNull
    @Override
    protected HttpEntity<?> createHttpEntity(final HttpHeaders headers, final Object body) {

        // A new boundary is generated for each entity, and the field keeps it for the converter
        // created afterwards.
        boundary = generateMultipartBoundary();

        // The boundary bytes are all ASCII characters, so the String conversion keeps them
        // unchanged.
        headers.setContentType(getMultipartMediaType(new String(boundary)));

        final HttpHeaders imgHeader = new HttpHeaders();
        imgHeader.setContentType(MediaType.IMAGE_JPEG);

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // decodeFile returns null for a missing or undecodable file, and the compress call that
        // follows needs a non-null bitmap.
        final Bitmap bm = BitmapFactory.decodeFile(shoeBitmapPath);
        // The image is re-encoded at quality 100 and full decoded size; it is not scaled.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        final byte[] byteArray = stream.toByteArray();
        final HttpEntity<ByteArrayResource> picturePart = new HttpEntity<ByteArrayResource>(
                new ByteArrayResource(byteArray), imgHeader);

        final MultiValueMap<String, Object> multipartRequest = new LinkedMultiValueMap<String, Object>();
        // The image part carries its own image/jpeg header, while "filename" is sent as a plain
        // form field.
        multipartRequest.add("image", picturePart);
        multipartRequest.add("filename", "shoe.jpg");

        return new HttpEntity<MultiValueMap<String, Object>>(multipartRequest, headers);
    }

    @NonNull
    private MediaType getMultipartMediaType(final String boundary) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("boundary", boundary);
        // For example, the boundary "ab12" yields the type multipart/form-data;boundary=ab12.
        return new MediaType("multipart", "form-data", map);
    }

    @Override
    protected List<HttpMessageConverter<?>> createMessageConverters(
            final List<HttpMessageConverter<?>> messageConverters) {
        final ResourceHttpMessageConverter resourceConverter = new ResourceHttpMessageConverter();
        // The converter receives the boundary stored by createHttpEntity.
        final ShoeFormHttpMessageConverter formHttpMessageConverter = new ShoeFormHttpMessageConverter()
                .setBoundary(boundary);
        // Lets the form converter write the ByteArrayResource inside the image part.
        formHttpMessageConverter.addPartConverter(resourceConverter);
        final List<MediaType> mediaTypes = new ArrayList<MediaType>();
        // Supporting MediaType.ALL lets this converter accept the multipart content type that
        // carries the boundary parameter.
        mediaTypes.add(MediaType.ALL);
        formHttpMessageConverter.setSupportedMediaTypes(mediaTypes);

        List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
        converters.add(resourceConverter);
        converters.add(formHttpMessageConverter);

        return converters;
    }

    public String getImageLocation()
    {
        return imageLocation;
    }

    /**
     * A form converter that writes its multipart body with a boundary supplied from outside
     * instead of one it generates.
     */
    public class ShoeFormHttpMessageConverter extends FormHttpMessageConverter {
        private byte[] boundary;

        @Override
        protected byte[] generateMultipartBoundary() {
            // Returns the array set through setBoundary, so the part delimiters match the header
            // built in createHttpEntity.
            return this.boundary;
        }

        @Override
        public void write(final MultiValueMap<String, ?> map, final MediaType contentType,
                final HttpOutputMessage outputMessage) throws IOException {
            // Spring for Android 1.0.1 writes a multipart body only for a content type without
            // parameters; it sets the same boundary (generateMultipartBoundary) in the header itself.
            super.write(map, MediaType.MULTIPART_FORM_DATA, outputMessage);
        }

        @Override
        protected String getFilename(final Object part) {
            // The picture part goes without a file name (1.0.1's ByteArrayResource throws instead
            // of answering null).
            return part instanceof ByteArrayResource ? null : super.getFilename(part);
        }

        /**
         * Returns this so that it can be chained onto the constructor call.
         */
        public ShoeFormHttpMessageConverter setBoundary(final byte[] boundary) {
            this.boundary = boundary;
            return this;
        }
    }

    protected byte[] generateMultipartBoundary() {
        // nextInt(11) gives 0 to 10, so the boundary is 30 to 40 bytes long; for example, a draw
        // of 4 gives 34 bytes.
        final byte[] boundary = new byte[rnd.nextInt(11) + 30];
        for (int i = 0; i < boundary.length; i++) {
            // Each byte is drawn uniformly from BOUNDARY_CHARS.
            boundary[i] = BOUNDARY_CHARS[rnd.nextInt(BOUNDARY_CHARS.length)];
        }

        return boundary;
    }

    /**
     * The 64 characters are dash, underscore, digits and ASCII letters, all of which are allowed
     * in a multipart boundary without quoting.
     */
    private static final byte[] BOUNDARY_CHARS = new byte[] {'-', '_', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', '0', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
            'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 'A', 'B', 'C', 'D',
            'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
            'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
}
