/*
 * Carries the user's credentials as a pair fixed in the constructor. With no setters, changing
 * either value means building a new request.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * Body of the OAuth2/Authorize call: the user's credentials.
 */
public class OAuth2AuthorizeRequest extends OpenApiV3Request {

    private String username;

    private String password;

    public OAuth2AuthorizeRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
