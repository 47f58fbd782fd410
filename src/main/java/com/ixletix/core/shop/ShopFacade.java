/*
 * Loads the shop list and keeps it in ApplicationObjectsCollectionPool under the key
 * ShopListResponse, serving the cached copy on later calls. fetchShops publishes the cached list
 * at once if one exists; otherwise it requests the first page of 36 shops, and the success
 * callback runs onValidResponse, which merges the page into the cache through appendResponse
 * before publishing. resetCachedShopResponse empties that slot so the next fetchShops goes back to
 * the network. setTag should be called first so published results carry the caller's tag.
 */
package com.ixletix.core.shop;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Shop;
import com.ixletix.core.model.ShopListResponse;
import com.ixletix.core.request.authenticated.RetroShopRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopFacade implements IShopFacade, IResponseSubscribe {
    private String TAG;
    private final ResponsePublisher responsePublisher;
    private final RetroShopRequestBuilder.ShopService shopService;

    public ShopFacade(ResponsePublisher responseObserver) {
        responsePublisher = responseObserver;
        shopService = new RetroShopRequestBuilder().getService();
    }

    /**
     * Merges a page into the cache: when a cached response exists, the page's shops are appended
     * to its list and its metadata is replaced by the page's, so the cached object keeps growing;
     * otherwise the page itself becomes the cache. For example, 36 cached shops plus a 20-shop
     * page leaves one response with 56 shops and the newer metadata.
     */
    private void appendResponse(Object data) {
        ShopListResponse shopListResponse = (ShopListResponse) data;
        // A null page stops here and leaves the cache untouched.
        if(shopListResponse == null)
            return;

        ShopListResponse presentResponse = (ShopListResponse) ApplicationObjectsCollectionPool.getInstance().get("ShopListResponse");

        if(presentResponse != null) {
            ArrayList<Shop> shops = shopListResponse.getShops();
            presentResponse.getShops().addAll(shops);
            presentResponse.setMetadata(shopListResponse.getMetadata());
            shopListResponse = presentResponse;
        }

        ApplicationObjectsCollectionPool.getInstance().put("ShopListResponse", shopListResponse);
    }

    @Override
    public void fetchShops() {
        ShopListResponse presentResponse = (ShopListResponse) ApplicationObjectsCollectionPool.getInstance().get("ShopListResponse");
        if(presentResponse != null) {
            responsePublisher.onCallResponse(presentResponse, TAG);
            return;
        }

        // Only the first page is requested, at offset 0 with limit 36; because fetchShops returns
        // early whenever a list is cached, it never asks for later pages itself.
        PageRequest pageRequest = new PageRequest()
                .withLimit(36)
                .withOffset(0);

        HashMap<String, String> params = new HashMap<>();
        // addParameters fills params from the page request, and the map is sent together with the
        // host name.
        pageRequest.addParameters(params);
        shopService.getShops(CoreUtils.locale.getHostName(), params).enqueue(new CallbackWrapper<ShopListResponse>() {
            @Override
            public void onSuccessfulResponse(ShopListResponse shopListResponse) {
                onValidResponse(shopListResponse, TAG);
            }

            @Override
            public void onErrorResponse(Throwable t, String code, String message) {
                onError(t, code, message);
            }
        });
    }

    @Override
    public void resetCachedShopResponse() {
        // Stores null under the key that fetchShops checks, so the next call finds no cached list
        // and requests a fresh first page.
        ApplicationObjectsCollectionPool.getInstance().put("ShopListResponse", null);
    }

    @Override
    public void onValidResponse(Object data, String tag) {
        // Only ShopListResponse data is merged into the cache; anything else, including null, is
        // still published.
        if(data instanceof ShopListResponse) {
            appendResponse(data);
        }

        // Subscribers get the page that just arrived, not the merged cached list; the merged list
        // is what fetchShops publishes on later calls.
        responsePublisher.onCallResponse(data, TAG);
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
