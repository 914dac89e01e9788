/*
 * Concrete client whose initApi, called from the base constructor, builds RestService from the
 * Retrofit client.
 */
package com.ems.simregister.rest;

import android.content.Context;

import com.ems.simregister.restservice.RestService;

public class RestClient extends AbstractRestClient {

    public RestClient(Context context, String baseUrl, boolean isInteractingWithDVS) {
        super(context, baseUrl, isInteractingWithDVS);
    }

    public RestService getRestService() {
        return mRestService;
    }

    @Override
    public void initApi() {
                mRestService = client.create(RestService.class);
    }

    /**
     * Must stay without an initializer, which would run after super() and overwrite what initApi
     * set.
     */
    public RestService mRestService;
}
