/*
 * Fetches brand and shopping-profile data through request services and hands results and errors to
 * the shared ResponsePublisher, tagging results with the value from setTag. Each network call is
 * enqueued asynchronously, and its CallbackWrapper routes success into onValidResponse and failure
 * into onError. All-brands responses and the profile's brand page are stored in the process-wide
 * ApplicationObjectsCollectionPool, so getAllMyBrands can answer from memory and the two cached
 * getters can read back synchronously. A shopping-profile list is cut down to one profile, whose
 * id and category are saved to shared preferences.
 */
package com.ixletix.core.mybrands;

import android.text.TextUtils;
import android.util.Log;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.mybrands.model.AllShoppingProfileResponse;
import com.ixletix.core.mybrands.model.FavoriteBrand;
import com.ixletix.core.mybrands.model.FavoriteBrandsResponse;
import com.ixletix.core.mybrands.model.MyAllBrandsResponse;
import com.ixletix.core.mybrands.model.MyBrandsResponse;
import com.ixletix.core.mybrands.model.ShoppingProfileResponse;
import com.ixletix.core.request.authenticated.RetroMyBrandRequestBuilder;
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder;
import com.ixletix.core.util.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MyBrandsFacade implements IMyBrandsFacade, IResponseSubscribe {

    /**
     * Facade Objects
     */
    private final IApplicationFacade applicationFacade;

    /**
     * Null until setTag runs. It is passed to the publisher with every response, so subscribers
     * can tell which caller a result belongs to.
     */
    private String TAG;

    private final ResponsePublisher responsePublisher;

    public MyBrandsFacade(IApplicationFacade applicationFacade,final ResponsePublisher responseObserver) {

        this.applicationFacade = applicationFacade;

        this.responsePublisher = responseObserver;
    }

    @Override
    public void getAllMyBrands(final String categoryId) {
        // The cache is consulted only for a non-empty category; an empty or null id always goes to
        // the network.
        if(!TextUtils.isEmpty(categoryId)) {
            MyAllBrandsResponse response = getAllBrandCachedResponse(categoryId);
            if(response!=null){
                // A cache hit is published straight away with the current tag, and no request is
                // made.
                responsePublisher.onCallResponse(response, TAG);
                return;
            }
        }

        new RetroMyBrandRequestBuilder().getService().getAllMyBrands(categoryId).enqueue(new CallbackWrapper<MyAllBrandsResponse>() {
            @Override
            public void onSuccessfulResponse(MyAllBrandsResponse body) {

                // Caching happens before publishing, so a subscriber that calls getAllMyBrands
                // again for the same category while handling this response gets the stored copy.
                cachedAllBrandResponse(body,categoryId);

                MyBrandsFacade.this.onValidResponse(body, TAG);

            }

            @Override
            public void onErrorResponse(Throwable errorThrowable, String code, String errorMessage) {
                MyBrandsFacade.this.onError(errorThrowable,code,errorMessage);

            }
        });
    }

    @Override
    public void setTag(String tag) {
        this.TAG = tag;
    }

    /**
     * Cached the Response from API
     *
     * @param myBrandResponse
     */
    private void cachedAllBrandResponse(MyAllBrandsResponse myBrandResponse, String categoryId) {
        // The key joins the prefix and the category with no separator: category "men" gives
        // "ALL_BRAND_RESPONSEmen", and a null category gives "ALL_BRAND_RESPONSEnull".
        ApplicationObjectsCollectionPool.getInstance().put("ALL_BRAND_RESPONSE"+categoryId, myBrandResponse);
    }

    /**
     * Get the cached Response
     */
    public MyAllBrandsResponse getAllBrandCachedResponse(String category) {
        Log.d("MyBrandFacade","Get brands for "+category);
        // Returns null when nothing is cached under the key built the same way as in
        // cachedAllBrandResponse.
        MyAllBrandsResponse myBranddsResponse = (MyAllBrandsResponse) ApplicationObjectsCollectionPool.getInstance().get("ALL_BRAND_RESPONSE"+category);

        return myBranddsResponse;
    }

    /**
     * Cached the MYBRANDS Response Object
     *
     * @param myBrandsResponse
     */
    private void cachedMyBrandsListResponse(MyBrandsResponse myBrandsResponse) {
        // Each Brand is wrapped as a FavoriteBrand of type "Brand". getMyBrandsListCachedResponse
        // unwraps them in the same order, so the two methods must stay in step.
        List<FavoriteBrand> favoriteList = new ArrayList<>();
        for (Brand b : myBrandsResponse.getBrands()) {
            favoriteList.add(new FavoriteBrand("Brand", b));
        }
        FavoriteBrandsResponse response = new FavoriteBrandsResponse(
                myBrandsResponse.getMetadata(), favoriteList);
        ApplicationObjectsCollectionPool.getInstance().put("FavoriteBrandsResponse", response);
    }

    /**
     * Returns the Cached MyBrand Response Object
     */
    public MyBrandsResponse getMyBrandsListCachedResponse() {
        // Always returns a new response object. On a cache miss its metadata and brands are never
        // set, so callers cannot detect a miss by checking for null.
        FavoriteBrandsResponse myBrandsResponse = (FavoriteBrandsResponse) ApplicationObjectsCollectionPool
                .getInstance().get("FavoriteBrandsResponse");
        MyBrandsResponse cachedResponse = new MyBrandsResponse();
        if (myBrandsResponse != null) {
            cachedResponse.setMetadata(myBrandsResponse.getMetadata());
            List<Brand> favoriteBrands = new ArrayList<>();
            for (FavoriteBrand favoriteBrand : myBrandsResponse.getFavorites()) {
                favoriteBrands.add(favoriteBrand.getBrand());
            }
            cachedResponse.setBrands(favoriteBrands);
        }

        return cachedResponse;
    }


    @Override
    public void getBrandsForShoppingProfile(String shoppingProfileId, String categoryId, PageRequest pageRequest) {
        HashMap<String, String> filteredParameter = new HashMap<String, String>();
        filteredParameter.put("cat", categoryId);
        // The page request adds its own entries to the same map, which is then sent as the query
        // parameters together with "cat".
        pageRequest.addParameters(filteredParameter);

        // The host name comes from the shared CoreUtils locale, so that locale must be set before
        // this call.
        new RetroSyncRequestBuilder().getService().getBrandsForShoppingProfile(shoppingProfileId, CoreUtils.locale.getHostName(), filteredParameter).enqueue(new CallbackWrapper<MyBrandsResponse>() {
            @Override
            public void onSuccessfulResponse(MyBrandsResponse body) {
                cachedMyBrandsListResponse(body);
                MyBrandsFacade.this.onValidResponse(body, TAG);
            }

            @Override
            public void onErrorResponse(Throwable errorThrowable, String code, String errorMessage) {
                MyBrandsFacade.this.onError(errorThrowable, code, errorMessage);
            }
        });
    }

    public void addFavoriteBrand(String brandId) {

    }

    public void deleteFavoriteBrand(String brandId) {

    }

    @Override
    public void getShoppingProfiles() {
        // No filters are added; the empty map is still sent as the parameter set.
        HashMap<String, String> filteredParameter = new HashMap<String, String>();

        new RetroMyBrandRequestBuilder().getService().getShoppingProfiles(CoreUtils.locale.getHostName(), filteredParameter).enqueue(new CallbackWrapper<AllShoppingProfileResponse>() {
            @Override
            public void onSuccessfulResponse(AllShoppingProfileResponse body) {

                MyBrandsFacade.this.onValidResponse(body, TAG);
            }

            @Override
            public void onErrorResponse(Throwable errorThrowable, String code, String errorMessage) {
                MyBrandsFacade.this.onError(errorThrowable, code, errorMessage);
            }
        });
    }

    @Override
    public void setShoppingProfileForCategoryID(String categoryID, HashSet brandsIds) {
        // The brand ids and primary category are sent together as the request body map.
        HashMap<String, Object> filteredParameter = new HashMap<String, Object>();
        filteredParameter.put("brandIds", brandsIds);
        filteredParameter.put("primaryCategoryId", categoryID);

        new RetroMyBrandRequestBuilder().getService().setShoppingProfileForCategoryID(CoreUtils.locale.getHostName(), filteredParameter).enqueue(new CallbackWrapper<ShoppingProfileResponse>() {
            @Override
            public void onSuccessfulResponse(ShoppingProfileResponse body) {
                MyBrandsFacade.this.onValidResponse(body, TAG);
            }

            @Override
            public void onErrorResponse(Throwable errorThrowable, String code, String errorMessage) {
                MyBrandsFacade.this.onError(errorThrowable, code, errorMessage);

            }
        });
    }

    @Override
    public void onValidResponse(Object output, String tag) {
        // Only shopping-profile lists are reshaped before publishing; every other type goes out
        // unchanged in the else branch.
        if (output != null && output instanceof AllShoppingProfileResponse) {

            AllShoppingProfileResponse body = (AllShoppingProfileResponse) output;

            List<ShoppingProfileResponse> allProfiles = body.getProfiles();

            // Keep the men/women/living profile with the highest id
            ShoppingProfileResponse qsaProfile = null;
            if ((allProfiles != null) && (allProfiles.size() > 0)) {
                for (ShoppingProfileResponse profile : allProfiles) {
                    // A profile is considered only if its id is at least the current pick's, and
                    // it is taken only when its category matches. Example: women id 3, kids id 7,
                    // men id 5 gives 3, then 3 is kept because kids doesn't match, then 5 replaces
                    // it. On equal ids the later profile wins.
                    if (qsaProfile == null || profile.getId().intValue() >= qsaProfile.getId().intValue()) {
                        if ((profile.getPrimaryCategory().getId().equalsIgnoreCase("men")) || (profile.getPrimaryCategory().getId().equalsIgnoreCase("women")) || (profile.getPrimaryCategory().getId().equalsIgnoreCase("living"))) {
                            qsaProfile = profile;
                        }
                    }
                }
            }

            // The published list is cut down to zero or one profile, and the received body is
            // changed in place.
            List<ShoppingProfileResponse> validProfiles = new ArrayList<>();
            if (qsaProfile != null) {
                validProfiles.add(qsaProfile);
                // The chosen profile's id and category are saved under the "Shopping_Profile"
                // store so they can be read later without this response.
                SharedPreferenceHelper.put("Shopping_Profile", "sp_id", qsaProfile.getId());

                SharedPreferenceHelper.put("Shopping_Profile", "sp_category_id", qsaProfile.getPrimaryCategory().getId());
            } else {
                // With no matching profile, both saved keys are removed, so an earlier profile's
                // id and category are cleared.
                SharedPreferenceHelper.remove("Shopping_Profile", "sp_id");
                SharedPreferenceHelper.remove("Shopping_Profile", "sp_category_id");
            }
            body.setProfiles(validProfiles);
            responsePublisher.onCallResponse(body, tag);
        } else {
            responsePublisher.onCallResponse(output,tag);
        }
    }

    @Override
    public void onError(Throwable errorThrowable, String errorCode, String errorMessage) {
        // Errors are forwarded without the tag, so subscribers receive no caller tag with a
        // failure.
        responsePublisher.onErrorResponse(errorThrowable,errorCode,errorMessage);
    }
}
