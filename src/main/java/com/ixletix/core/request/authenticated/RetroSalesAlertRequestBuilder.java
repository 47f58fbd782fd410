/*
 * Declares the sale-alert endpoints on the shared Retrofit from build(). Query and product alerts
 * are created, synced and deleted, and the user's sale notifications are paged and cleared. Create
 * and sync calls carry site, while both delete calls send only an id in the path.
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.model.EmptyResponse;
import com.ixletix.core.model.ProductAlertsResponse;
import com.ixletix.core.model.QueryAlertsResponse;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.sales.model.SalesNotificationResponse;
import com.ixletix.core.request.RetroRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class RetroSalesAlertRequestBuilder extends RetroRequestBuilder {

    public SalesAlertService getService() {
        return build().create(SalesAlertService.class);
    }

    public interface SalesAlertService {

        /**
         * Same path, parameters and ProductSearchResponse reply as ProductService.getProducts.
         */
        @GET("api/v2/mobile/products")
        Call<ProductSearchResponse> getProducts(@Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);

        @POST("api/v2/queryAlerts")
        Call<QueryAlertsResponse> createSalesAlert(@Query("site") String site, @Body HashMap<String, String> body);

        @POST("api/v2/productAlerts")
        Call<ProductAlertsResponse> productSalesAlert(@Query("site") String site, @Body HashMap<String, String> body);

        /**
         * The body is serialized as a JSON object whose values are arrays of string-valued
         * objects.
         */
        @POST("api/v2/queryAlerts/batch")
        Call<QueryAlertsResponse> createSalesAlertByAllCategory(@Query("site") String site, @Body HashMap<String, ArrayList<HashMap<String, String>>> body);

        @GET("api/v2/notifications")
        Call<SalesNotificationResponse> getSalesNotifications(@Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);

        /**
         * Sends no body and only the site; the reply parses into EmptyResponse.Empty.
         */
        @POST("api/v2/notifications/clear")
        Call<EmptyResponse.Empty> clearSalesNotifications(@Query("site") String site);

        /**
         * userId goes as a query parameter here, while the delete calls below take only a path id.
         */
        @GET("api/v2/productAlerts")
        Call<ProductAlertsResponse> syncProductSaleAlerts(@Query("site") String site, @Query("userId") String userId, @QueryMap(encoded = true) Map<String, String> queryParameters);

        @GET("api/v2/queryAlerts")
        Call<QueryAlertsResponse> syncQuerySaleAlerts(@Query("site") String site, @Query("userId") String userId, @QueryMap(encoded = true) Map<String, String> queryParameters);

        @DELETE("api/v2/queryAlerts/{alert_id}")
        Call<EmptyResponse.Empty> deleteQueryAlerts(@Path("alert_id") String alertId);

        /**
         * Keyed by product id rather than by alert id; Retrofit throws if the path value is null.
         */
        @DELETE("api/v2/productAlerts/{product_id}")
        Call<EmptyResponse.Empty> deleteProductSalesAlert(@Path("product_id") String productId);
    }
}
