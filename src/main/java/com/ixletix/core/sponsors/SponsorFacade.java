/*
 * Loads banner content for the current locale. It serves the banner from the shared object pool
 * when one is there, and otherwise fetches it over Retrofit and pools the result. Cached and
 * fetched results both end in onValidResponse, and failures end in onError, so every outcome
 * reaches the injected ResponsePublisher tagged with the value last given to setTag.
 */
package com.ixletix.core.sponsors;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.model.SponsorListResponse;
import com.ixletix.core.request.authenticated.RetroBannerRequestBuilder;

import retrofit2.Call;

public class SponsorFacade implements ISponsorFacade, IResponseSubscribe {

    private String TAG;
    private final ResponsePublisher responsePublisher;

    public SponsorFacade(ResponsePublisher responseObserver) {
        this.responsePublisher = responseObserver;
    }

    @Override
    public void fetchSponsorsList() {
    }

    @Override
    public void fetchBanner() {
        final String bannerKey = "SponsorListResponse_banner_" + CoreUtils.locale.getLocal();
        // The pool key carries the locale, so after a locale switch the cache misses and a new
        // request is made instead of reusing another language's banner.
        SponsorListResponse response = (SponsorListResponse) ApplicationObjectsCollectionPool.getInstance().get(bannerKey);
        if (response != null) {
            // A cache hit publishes synchronously, before fetchBanner returns.
            onValidResponse(response, TAG);
            return;
        }

        RetroBannerRequestBuilder requestBuilder = new RetroBannerRequestBuilder();
        // Banner content is requested for the current locale, and the pooled copy is stored under
        // a key for that locale.
        Call<SponsorListResponse> retroCall = requestBuilder.getService().getBannerContent(CoreUtils.locale.getLocal());
        retroCall.enqueue(new CallbackWrapper<SponsorListResponse>() {
            @Override
            public void onSuccessfulResponse(SponsorListResponse response) {
                // Pooled before publishing, so a subscriber that calls fetchBanner again while
                // handling this result already gets the cached copy.
                ApplicationObjectsCollectionPool.getInstance().put(bannerKey, response);
                onValidResponse(response, TAG);
            }

            @Override
            public void onErrorResponse(Throwable error, String errorMessage, String errorName) {
                onError(error, errorMessage, errorName);
            }
        });
    }

    @Override
    public void resetCachedSponsorResponse() {
        ApplicationObjectsCollectionPool.getInstance().put("SponsorListResponse", null);
    }

    @Override
    public void onValidResponse(Object response, String TAG) {
        // The TAG argument is ignored; the field is read at publish time, so a setTag between
        // request and response changes the tag the result carries.
        this.responsePublisher.onCallResponse(response, this.TAG);
    }

    @Override
    public void onError(Throwable error, String errorMessage, String errorName) {
        this.responsePublisher.onErrorResponse(error, errorMessage, errorName);
    }

    @Override
    public void setTag(String tag) {
        this.TAG=tag;
    }
}
