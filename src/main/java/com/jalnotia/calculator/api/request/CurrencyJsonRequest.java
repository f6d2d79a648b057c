/*
 * Base for JSON requests sent through ApiClient: it hands method, URI template, body and response
 * class to the Google client request type, declares the common query parameters as @Key fields,
 * and narrows inherited setters so chained calls keep this type.
 */
package com.jalnotia.calculator.api.request;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;
import com.jalnotia.calculator.api.client.ApiClient;

/**
 * API Request Class
 */
public abstract class CurrencyJsonRequest<T> extends AbstractGoogleJsonClientRequest<T> {

    @Key
    private String alt;

    @Key
    private String fields;

    @Key
    private String key;

    /**
     * Explicit key, so the query parameter is oauth_token rather than the field name.
     */
    @Key("oauth_token")
    private String oauthToken;

    @Key
    private Boolean prettyPrint;

    @Key
    private String quotaUser;

    @Key
    private String userIp;

    public CurrencyJsonRequest(ApiClient client, String method, String uriTemplate, Object content,
                               Class<T> responseClass) {
        super(client, method, uriTemplate, content, responseClass);
    }

    /**
     * The cast holds because the constructor accepts only an ApiClient.
     */
    @Override
    public final ApiClient getAbstractGoogleClient() {
        return (ApiClient) super.getAbstractGoogleClient();
    }

    @Override
    public CurrencyJsonRequest<T> setRequestHeaders(HttpHeaders headers) {
        return (CurrencyJsonRequest<T>) super.setRequestHeaders(headers);
    }

    @Override
    public CurrencyJsonRequest<T> setDisableGZipContent(boolean disableGZipContent) {
        return (CurrencyJsonRequest<T>) super.setDisableGZipContent(disableGZipContent);
    }

    @Override
    public CurrencyJsonRequest<T> set(String parameterName, Object value) {
        return (CurrencyJsonRequest<T>) super.set(parameterName, value);
    }

}
