package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * Represents a void response.
 * 
 */
public class OpenApiV3VoidResponse implements OpenApiV3Response {
    /**
     * A fixed serialVersionUID keeps the serialized form stable across rebuilds of this class. The
     * private constructor stops other classes from creating instances with new.
     */
    private static final long serialVersionUID = -7537779952109028428L;

    /**
     * Just to prevent instanciation.
     */
    private OpenApiV3VoidResponse() {
    }
}
