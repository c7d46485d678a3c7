/*
 * The two request methods ConfigurableRequest can build.
 */
package com.lorvidex.common.http.dev;

public enum HttpMethod {
    GET,
    POST
}
