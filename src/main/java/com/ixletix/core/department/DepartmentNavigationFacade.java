/*
 * Provides the department navigation list, preferring the copy held in
 * ApplicationObjectsCollectionPool under "DepartmentsNavResponse" and otherwise parsing the JSON
 * string the caller passes in. Both paths end in onValidResponse, which stores the object back in
 * the pool and publishes it. The first parse is therefore reused by later calls until
 * resetCachedDepartmentResponse clears it.
 */
package com.ixletix.core.department;

import com.google.gson.GsonBuilder;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.model.DepartmentsNavResponse;

/**
 * Department facade to get the department data
 * and convert into object
 */
public class DepartmentNavigationFacade implements IDepartmentNavigationFacade, IResponseSubscribe {

    private String TAG;
    private final ResponsePublisher responsePublisher;

    /**
     * @param responseObserver for registering responseFacade publishers
     */
    public DepartmentNavigationFacade(ResponsePublisher responseObserver) {
        this.responsePublisher = responseObserver;
    }

    /**
     * Method to fetch list of department navigation passed  by json file and parse it
     *
     * @param departmentJsonString
     */
    @Override
    public void fetchDepartmentsNavList(String departmentJsonString) {
        //get it from cache
        DepartmentsNavResponse departmentsNavResponse = (DepartmentsNavResponse) ApplicationObjectsCollectionPool.getInstance().
                get("DepartmentsNavResponse");
        // With no cached copy and a null string nothing is published, and a null parse result is
        // dropped by the instanceof check in onValidResponse.
        if (departmentsNavResponse != null) {
            onValidResponse(departmentsNavResponse, this.TAG);
        } else if (departmentJsonString != null) {
            //create from file
            departmentsNavResponse = new GsonBuilder().create().
                    fromJson(departmentJsonString, DepartmentsNavResponse.class);
            onValidResponse(departmentsNavResponse, this.TAG);
        }
    }

    @Override
    public void onValidResponse(Object object, String TAG) {
        if (object instanceof DepartmentsNavResponse) {
            ApplicationObjectsCollectionPool.getInstance().put("DepartmentsNavResponse", object);
            // Publishes with this.TAG; the TAG argument is not used.
            responsePublisher.onCallResponse(object, this.TAG);
        }
    }

    @Override
    public void onError(Throwable error, String url, String TAG) {
        responsePublisher.onErrorResponse(error, url, TAG);

    }

    @Override
    public void resetCachedDepartmentResponse() {
        // Stores null rather than removing the key, which fetchDepartmentsNavList reads as no
        // cache, so the next call parses the string again.
        ApplicationObjectsCollectionPool.getInstance().put("DepartmentsNavResponse", null);
    }


    @Override
    public void setTag(String TAG) {
        this.TAG = TAG;
    }
}
