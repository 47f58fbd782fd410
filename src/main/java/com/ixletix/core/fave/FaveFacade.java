package com.ixletix.core.fave;

import android.util.Log;

import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.fave.model.FaveFeedResponse;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.request.authenticated.RetroFaveRequestBuilder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FaveFacade implements IFaveFacade, IResponseSubscribe {
    /** Debug TAG for the FaveFacade class debugging */
    private String TAG;

    /** IResponseSubscribe interface for getting circular communication **/
    private IResponseSubscribe responsePublisher;

    /** The APPLICATION FACADE */
    private IApplicationFacade applicationFacade;

    /**
     * The FaveFacade constructor with the Application facade and the response delegate methods.
     * 
     * @param applicationFacade
     *            the Application facade to be provided to the activities/fragments etc
     * @param responseObserver
     *            the responseObserver to be called once the request completes
     */
    public FaveFacade(IApplicationFacade applicationFacade, IResponseSubscribe responseObserver) {
        this.responsePublisher = responseObserver;
        this.applicationFacade = applicationFacade;
    }

    /**
     * @see {@link IFaveFacade#getFeed(PageRequest)}
     */
    @Override
    public void getFeed(PageRequest pageRequest) {
        RetroFaveRequestBuilder faveRequestBuilder = new RetroFaveRequestBuilder();
        faveRequestBuilder.getService().getFeed(pageRequest.getOffset(), pageRequest.getLimit(), new Callback<FaveFeedResponse>() {
            @Override
            public void success(FaveFeedResponse arg0, Response arg1) {
                Log.d("FaveFacade", "getFeed success!");
                FaveFacade.this.onValidResponse(arg0, TAG);
            }

            @Override
            public void failure(RetrofitError arg0) {
                Log.d("FaveFacade", "getFeed failed!");
                FaveFacade.this.onError(arg0, TAG, null);
            }
        });

    }

    @Override
    public void onValidResponse(Object response, String tag) {
        responsePublisher.onValidResponse(response, TAG);
    }

    @Override
    public void onError(Throwable error, String tag, String entityType) {
        responsePublisher.onError(error, tag, entityType);
    }

    @Override
    public void setTag(String tag) {
        this.TAG = tag;
    }
}
