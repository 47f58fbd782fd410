/*
 * Fetches the shipping country and keeps it in ApplicationObjectsCollectionPool under the key
 * CountryResponse, so repeat calls can skip the network. getCountry checks the pool first; on a
 * miss it enqueues a request whose success runs through onValidResponse, which stores the
 * CountryResponse and then publishes it with the facade's tag. Errors go to the publisher and
 * nothing is cached, so the next call sends the request again.
 */
package com.ixletix.core.shipping;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.request.authenticated.RetroShippingRequestBuilder;
import com.ixletix.core.shipping.model.CountryResponse;

public class ShippingFacade implements IShippingFacade, IResponseSubscribe {
    private String TAG;
    private final ResponsePublisher responsePublisher;

    public ShippingFacade(ResponsePublisher responseObserver) {
        responsePublisher = responseObserver;
    }

    @Override
    public void getCountry() {
        CountryResponse cachedCountryResponse = getCachedShippingResponse();
        if(cachedCountryResponse != null) {
            // A cache hit publishes synchronously, before getCountry returns, while a miss
            // publishes later from the callback.
            responsePublisher.onCallResponse(cachedCountryResponse, TAG);
        } else {
            // A new request builder and service are created on every miss instead of being held in
            // a field.
            new RetroShippingRequestBuilder().getService().getCountry(CoreUtils.locale.getHostName()).enqueue(new CallbackWrapper<CountryResponse>() {
                @Override
                public void onSuccessfulResponse(CountryResponse countryResponse) {
                    onValidResponse(countryResponse, TAG);
                }

                @Override
                public void onErrorResponse(Throwable t, String code, String message) {
                    onError(t, code, message);
                }
            });
        }
    }

    private void cacheShippingResponse(CountryResponse countryResponse) {
        ApplicationObjectsCollectionPool.getInstance().put("CountryResponse", countryResponse);
    }

    private CountryResponse getCachedShippingResponse() {
        // The cast relies on this key holding only CountryResponse objects, which
        // cacheShippingResponse keeps true within this class.
        return (CountryResponse) ApplicationObjectsCollectionPool.getInstance().get("CountryResponse");
    }

    @Override
    public void onValidResponse(Object data, String tag) {
        // Null or non-country data is published unchanged and never cached, so only
        // CountryResponse objects reach the cache.
        if(data == null || !(data instanceof CountryResponse)) {
            responsePublisher.onCallResponse(data, TAG);
            return;
        }
        CountryResponse countryResponse = (CountryResponse) data;
        cacheShippingResponse(countryResponse);

        responsePublisher.onCallResponse(countryResponse, TAG);
    }

    @Override
    public void onError(Throwable throwable, String code, String message) {
        responsePublisher.onErrorResponse(throwable, code, message);
    }

    @Override
    public void setTag(String tag) {
        this.TAG = tag;
    }
}
