/*
 * Builds a Google API JSON client for a currency-rate service, whose one call fetches the rates as
 * a RatesResponse. ApiClientBuilder supplies the default root URL and service path, and build()
 * makes the client. getRates() then creates a GetRates request bound to that client and runs the
 * client's request initializer on it before handing it back.
 */
package com.jalnotia.calculator.api.client;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.jalnotia.calculator.api.model.RatesResponse;
import com.jalnotia.calculator.api.request.CurrencyJsonRequest;

import java.io.IOException;

/**
 * Client of the app's currency service. Its one method, getRates(), is a GET of
 * {rootUrl}currency/v1/rates that returns the USD-based quotes.
 */
public class ApiClient extends AbstractGoogleJsonClient {

    public static final String DEFAULT_ROOT_URL = "https://currency-rates.example/_ah/api/";
    /**
     * Joined after the root URL, so a request's path is root URL, then this, then the request's
     * REST path.
     */
    public static final String DEFAULT_SERVICE_PATH = "currency/v1/";

    ApiClient(ApiClientBuilder builder) {
        super(builder);
    }

    public GetRates getRates() throws IOException {
        GetRates request = new GetRates();
        // Runs the initializer set through setGoogleClientRequestInitializer, if any, on the new
        // request before it is returned.
        initialize(request);
        return request;
    }

    public class GetRates extends CurrencyJsonRequest<RatesResponse> {
        private static final String REST_PATH = "rates";

        GetRates() {
            // A GET has no body, so the content is null, and the response JSON is parsed into
            // RatesResponse.
            super(ApiClient.this, "GET", REST_PATH, null, RatesResponse.class);
        }
    }

    public static final class ApiClientBuilder extends AbstractGoogleJsonClient.Builder {

        public ApiClientBuilder(HttpTransport transport, JsonFactory jsonFactory,
                                HttpRequestInitializer httpRequestInitializer) {
            // The final false is the library's legacy-data-wrapper flag, turned off so responses
            // are parsed as plain JSON objects.
            super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer, false);
        }

        @Override
        public ApiClient build() {
            return new ApiClient(this);
        }

        @Override
        public ApiClientBuilder setRootUrl(String rootUrl) {
            // Narrows the return type so chained builder calls keep ApiClientBuilder and end in
            // build() returning an ApiClient.
            return (ApiClientBuilder) super.setRootUrl(rootUrl);
        }

        @Override
        public ApiClientBuilder setGoogleClientRequestInitializer(GoogleClientRequestInitializer initializer) {
            return (ApiClientBuilder) super.setGoogleClientRequestInitializer(initializer);
        }
    }
}
