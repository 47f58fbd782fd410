/*
 * Fetches a user's query sale alerts page by page and publishes the merged result in the shared
 * object pool. syncEntity builds query parameters from pageRequest, runs the request and notes
 * whether it failed. updateLocalCache keeps one accumulated response across pages, with metadata
 * from the newest page. nextPageRequest reads the following page from that metadata, or sets null
 * after a failure. updatePoolData appends pooled alerts not fetched in this run, then stores the
 * response and its size.
 */
package com.ixletix.core.sync.entity;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.QueryAlerts;
import com.ixletix.core.model.QueryAlertsResponse;
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder;
import com.ixletix.core.util.KeyValuePair;
import com.ixletix.core.util.QueryPath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class QueryAlertEntitySync extends EntitySync{

    private QueryAlertsResponse queryAlertsResponse;
    /**
     * Records whether the most recent request threw or came back unsuccessful, which stops further
     * paging.
     */
    private boolean pageFailed;

    public QueryAlertEntitySync(RetroSyncRequestBuilder retroSyncRequestBuilder, UserResponse userResponse) {
        super(retroSyncRequestBuilder, userResponse);
    }

    @Override
    public void init() {
        super.init();
        // A rerun starts a new accumulator, so the alerts of an earlier run aren't added again.
        queryAlertsResponse = null;
    }

    @Override
    protected void syncEntity() {
        Call<QueryAlertsResponse> syncQueryAlerts;
        Response<QueryAlertsResponse> response = null;
        HashMap<String, String> paramHashMap;
        ArrayList<KeyValuePair> parameters = new ArrayList<>();

        // The page's parameters are gathered as pairs and converted into the query map sent with
        // the request.
        pageRequest.addParameters(parameters);
        paramHashMap = QueryPath.getPathMap(parameters);

        syncQueryAlerts = retroSyncRequestBuilder.getService().syncQuerySaleAlerts(CoreUtils.locale.getHostName(), userID, paramHashMap);
        try {
            response = syncQueryAlerts.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        pageFailed = response == null || !response.isSuccessful();
        if (response != null && response.isSuccessful()) {
            updateLocalCache(response.body());
        }
    }

    @Override
    protected void nextPageRequest() {
        // Relies on updateLocalCache having replaced the metadata with that of the newest
        // successful page.
        if(!pageFailed && queryAlertsResponse != null && queryAlertsResponse.getMetadata() != null) {
            pageRequest = queryAlertsResponse.getMetadata().getNextPageRequest();
        } else {
            pageRequest = null;
        }
    }

    @Override
    protected void updatePoolData() {
        if (queryAlertsResponse == null) {
            // Without any successful page, the pooled response and count stay as they were.
            return;
        }
        QueryAlertsResponse mQueryAppResponse = (QueryAlertsResponse) ApplicationObjectsCollectionPool.getInstance().get("QueryAlertsResponse");
        if(mQueryAppResponse != null ){
            // Holds the pooled metadata and shares the pooled alert list iterated below.
            QueryAlertsResponse updateQueryResponse = new QueryAlertsResponse();
            updateQueryResponse.setMetadata(mQueryAppResponse.getMetadata());
            updateQueryResponse.setQueryAlerts(mQueryAppResponse.getQueryAlerts());
            if(mQueryAppResponse.getQueryAlerts() != null) {
                // A pooled alert equal to no fetched alert is added to the accumulator. For
                // example, fetched [X, Y] and pooled [Y, Z] produce [X, Y, Z].
                for (QueryAlerts queryAlert : updateQueryResponse.getQueryAlerts()) {
                    boolean isFound = true;
                    for (QueryAlerts queryAlert1 : queryAlertsResponse.getQueryAlerts()) {
                        if (!queryAlert1.equals(queryAlert)) {
                            isFound = false;
                        } else {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        queryAlertsResponse.getQueryAlerts().add(queryAlert);
                    }
                }
            }
        }
        // At least one page has succeeded here, because the method returns early otherwise.
        ApplicationObjectsCollectionPool.getInstance().put("QueryAlertsResponse", queryAlertsResponse);
        // The count includes alerts carried over from the pool.
        ApplicationObjectsCollectionPool.getInstance().put("numQSAs", queryAlertsResponse.getQueryAlerts().size());
    }

    public void updateLocalCache(QueryAlertsResponse queryalertsResponse) {
        if (queryalertsResponse != null) {
            // The first successful body becomes the accumulator. Each later body adds its alerts
            // to that list and overwrites its metadata.
            if (this.queryAlertsResponse == null)
                this.queryAlertsResponse = queryalertsResponse;
            else {
                this.queryAlertsResponse.setMetadata(queryalertsResponse.getMetadata());
                this.queryAlertsResponse.getQueryAlerts().addAll(queryalertsResponse.getQueryAlerts());
            }
        }
    }
}
