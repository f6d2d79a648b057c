/*
 * Maps the top-level rates JSON onto typed fields through google-http-client's @Key binding, with
 * the nested quotes object parsed into UsdQuotes; only the timestamp has a getter.
 */
package com.jalnotia.calculator.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class RatesResponse extends GenericJson {

    @Key
    private String base;

    @Key
    private String timestamp;

    @Key
    private UsdQuotes quotes;

    @Override
    public RatesResponse set(String fieldName, Object value) {
        return (RatesResponse) super.set(fieldName, value);
    }

    @Override
    public RatesResponse clone() {
        return (RatesResponse) super.clone();
    }

    public String getTimestamp() {
        return timestamp;
    }

}
