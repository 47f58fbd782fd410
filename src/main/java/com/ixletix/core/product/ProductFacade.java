/*
 * Fetches products through a service from RetroProductRequestBuilder and keeps results in the
 * shared ApplicationObjectsCollectionPool. Search responses are cached under a per-query return id
 * key and also accumulated, page by page, under the single ProductSearchResponse key that
 * getCacheProductList reads and resetCachedProductSearchResponse clears. Each successful network
 * response passes through onValidResponse, which does that pooling before publishing to the
 * ResponsePublisher with the current tag. Search pages and related products are flagged against
 * cached sale alerts, and related and recently viewed products get a default context.
 */
package com.ixletix.core.product;

import android.text.TextUtils;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.category.model.CategoryListResponse;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductAlert;
import com.ixletix.core.model.ProductAlertsResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.ProductSort;
import com.ixletix.core.product.model.ProductGroupingResponse;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.product.model.RelatedProductSearchResponse;
import com.ixletix.core.request.authenticated.RetroProductRequestBuilder;
import com.ixletix.core.util.CallbackWrapperWithValue;
import com.ixletix.core.util.CustomArrayList;
import com.ixletix.core.util.KeyValuePair;
import com.ixletix.core.util.ParamHelper;
import com.ixletix.core.util.QueryPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductFacade implements IProductFacade, IResponseSubscribe
{
    /**
     * Read at callback time; onValidResponse publishes this field and ignores its own TAG
     * argument.
     */
    private String TAG;
    private ResponsePublisher responsePublisher;
    private IApplicationFacade applicationFacade;
    private RetroProductRequestBuilder.ProductService productService;


    public ProductFacade( IApplicationFacade applicationFacade, ResponsePublisher responseObserver )
    {
        this.responsePublisher = responseObserver;
        this.applicationFacade = applicationFacade;
        this.productService = new RetroProductRequestBuilder().getService();
    }


    @Override
    public void fetchProducts(ProductQuery productQuery, ProductSort sort, PageRequest pr)
    {
        // Plain fetches are not load-more, so a pooled response for the query's return id is
        // served instead of a network call.
        fetchProducts(productQuery, sort, pr, false);
    }

    @Override
    public void fetchProducts( final ProductQuery productQuery, ProductSort sort, PageRequest pr, boolean isLoadMore )
    {
        List<KeyValuePair> pathParams = new ArrayList<>();
        // pr is used unconditionally, so it must not be null; paging goes in first, then query
        // parameters and sort, all flattened into one map below.
        pr.addParameters( pathParams );

        // Stays empty unless the query carries a return id; an empty value means the response is
        // not cached per id.
        String rID = "";

        if ( productQuery != null )
        {
            productQuery.addParameters(pathParams);
            if (productQuery.getReturnId() != null)
            {
                ProductSearchResponse productSearchResponse = (ProductSearchResponse) ApplicationObjectsCollectionPool.getInstance().get("ProductSearchResponse" + productQuery.getReturnId());
                // A cached hit is only served for non-load-more calls, and it is published
                // directly, skipping onValidResponse, so it is not appended to the accumulated
                // list again.
                if (!isLoadMore && productSearchResponse != null)
                {
                    responsePublisher.onCallResponse( productSearchResponse , TAG);
                    return;
                }
                // The id is moved into rID and cleared on the caller's query object, so a second
                // call with that same object neither hits nor fills this cache.
                rID = productQuery.getReturnId();
                productQuery.setReturnId(null);
            }
        }

        // Sort is added only when both the sort and its parameter are present.
        if (sort != null && sort.getParameter() != null)
        {
            pathParams.add( new KeyValuePair( "sort", sort.getParameter() ) );
        }

        final HashMap<String, String> params = QueryPath.getPathMap(pathParams);
        // Every product request in this class gets the same ParamHelper parameters.
        ParamHelper.addProductRelatedParams( params );

        // Handed to CallbackWrapperWithValue, which exposes it to the callback as value.
        final String responseId = rID;

        productService.getProducts(CoreUtils.locale.getHostName(), params)
                .enqueue(new CallbackWrapperWithValue<ProductSearchResponse>( responseId )
        {
            @Override
            public void onSuccessfulResponse(ProductSearchResponse response)
            {
                // Only responses for a query with a return id are cached, under
                // ProductSearchResponse plus that id (id 42 gives ProductSearchResponse42); the id
                // is also stamped on the response.
                if (!TextUtils.isEmpty( value ) && response != null)
                {
                    ApplicationObjectsCollectionPool.getInstance().put( "ProductSearchResponse" + value, response );
                    response.setReturnId( value );
                }
                ProductFacade.this.onValidResponse(response, ProductFacade.this.TAG);
            }

            @Override
            public void onErrorResponse(Throwable t, String errorType, String errorMessage)
            {
                ProductFacade.this.onError(t, errorType, errorMessage);
            }
        });
    }


    @Override
    public void fetchProductById( long productId )
    {
        // The id is sent as its decimal string.
        String id = productId + "";

        HashMap<String, String> pathParams = new HashMap<>();
        ParamHelper.addProductRelatedParams(pathParams);

        productService.getProductById(id, CoreUtils.locale.getHostName(), pathParams)
                .enqueue(new CallbackWrapper<Product>()
                {
                    @Override
                    public void onSuccessfulResponse(Product response)
                    {
                        ProductFacade.this.onValidResponse(response, ProductFacade.this.TAG);
                    }

                    @Override
                    public void onErrorResponse(Throwable t, String errorType, String errorMessage)
                    {
                        ProductFacade.this.onError(t, errorType, errorMessage);
                    }
                });
    }


    /**
     * Merges a search page into the accumulated response pooled under ProductSearchResponse: later
     * pages add their products to the pooled list and replace its metadata. A response without
     * metadata is neither flagged nor pooled. Example: a pooled list of 20 products plus a
     * 20-product page leaves 40 products carrying the new page's metadata.
     */
    private void appendResponse(final Object o)
    {
        ProductSearchResponse s = (ProductSearchResponse) o;
        if ( s.getMetadata() != null )
        {
            CustomArrayList<Product> ps = s.getProducts();

            // Flags are set on the page's own product objects, the same ones that end up in the
            // pooled list.
            productListCheckAndUpdateForSaleAlerts( ps );

            ProductSearchResponse currentResponse = (ProductSearchResponse) ApplicationObjectsCollectionPool.getInstance().get("ProductSearchResponse");
            if( currentResponse != null )
            {
                currentResponse.getProducts().addAll( ps );
                currentResponse.setMetadata(s.getMetadata());
                s = currentResponse;
            }
            else
            {
                // The first page is pooled as a copy, so later pages don't grow the page itself,
                // which may also be cached under its return id.
                currentResponse = new ProductSearchResponse();
                currentResponse.setProducts( new CustomArrayList<>( ps ) );
                currentResponse.setMetadata( s.getMetadata() );
                s = currentResponse;
            }
            ApplicationObjectsCollectionPool.getInstance().put("ProductSearchResponse", s);
        }

    }

    /**
     * Marks each product whose id matches an alert's product as in a sale alert and copies that
     * alert's id; if two alerts match one product, the later alert's id wins. Products without a
     * match are left as they were, not reset. Synchronized on this facade, so concurrent callers
     * flag one list at a time.
     */
    private synchronized void productListCheckAndUpdateForSaleAlerts(ArrayList<Product> products)
    {
        ProductAlertsResponse alertsResponse = applicationFacade.getCachedProductAlertsResponse();
        if (alertsResponse != null && alertsResponse.getProductAlerts() != null)
        {
            for (ProductAlert productAlert : alertsResponse.getProductAlerts())
            {
                for ( Product product : products )
                {
                    Product alertProduct = productAlert.getProduct();
                    // Alerts without a product are skipped.
                    if (alertProduct != null && alertProduct.getId() == product.getId())
                    {
                        product.setInSaleAlert(true);
                        product.setAlertID( productAlert.getAlertID() );
                    }
                }
            }
        }
    }

    @Override
    public void resetCachedProductSearchResponse()
    {
        // Only clears the accumulated list; per-return-id entries stay pooled.
        ApplicationObjectsCollectionPool.getInstance().removeObject("ProductSearchResponse");
    }

    @Override
    public void fetchRelatedProduct( long productId )
    {
        HashMap<String, String> pathParams = new HashMap<>();
        ParamHelper.addProductRelatedParams(pathParams);

        productService.getRelatedProducts(productId + "", CoreUtils.locale.getHostName(), pathParams )
                .enqueue(new CallbackWrapper<RelatedProductSearchResponse>()
                {
                    @Override
                    public void onSuccessfulResponse(RelatedProductSearchResponse response)
                    {
                        // The alert check and default context run only on a non-null response, but
                        // a null response is still published.
                        if ( response != null)
                        {
                            ProductFacade.this.productListCheckAndUpdateForSaleAlerts(response.getProducts());
                            for ( Product p : response.getProducts() )
                            {
                                // Only products without a context get related; existing contexts
                                // are kept.
                                if ( TextUtils.isEmpty(p.getContext()) )
                                    p.setContext("related");
                            }
                        }
                        ProductFacade.this.onValidResponse(response, ProductFacade.this.TAG);
                    }


                    @Override
                    public void onErrorResponse(Throwable t, String errorType, String errorMessage)
                    {
                        ProductFacade.this.onError(t, errorType, errorMessage);
                    }
                });

    }

    @Override
    public void fetchProductGrouping( final long productId )
    {
        HashMap<String, String> pathParams = new HashMap<>();
        ParamHelper.addProductRelatedParams(pathParams);
        // mode=all is added on top of the shared product parameters for grouping requests only.
        pathParams.put("mode", "all");
        productService.getProductGrouping(productId + "", CoreUtils.locale.getHostName(), pathParams)
                .enqueue(new CallbackWrapper<RelatedProductSearchResponse>()
                {
                    @Override
                    public void onSuccessfulResponse(RelatedProductSearchResponse response)
                    {
                        // A null response or null product list publishes nothing, so the
                        // subscriber gets neither a response nor an error.
                        if ( response != null && response.getProducts() != null)
                        {
                            // Wraps the products with the requested product id before publishing.
                            ProductFacade.this.onValidResponse(new ProductGroupingResponse(response.getProducts(),productId ), ProductFacade.this.TAG);
                        }
                    }

                    @Override
                    public void onErrorResponse(Throwable t, String errorType, String errorMessage)
                    {
                        ProductFacade.this.onError(t, errorType, errorMessage);
                    }
                });

    }


    @Override
    public CustomArrayList<Product> getCacheProductList()
    {
        ProductSearchResponse productSearchResponse = (ProductSearchResponse) ApplicationObjectsCollectionPool.getInstance().get("ProductSearchResponse");
        // Returns null when no search has been pooled since start or the last reset.
        return productSearchResponse == null ? null : productSearchResponse.getProducts();
    }

    @Override
    public void addRecentlyViewed( Product product )
    {
        // Reading through getRecentlyViewed also stamps the default context on the stored
        // products.
        CustomArrayList<Product> temporaryArrayList = getRecentlyViewed();

        // The new list is pooled before the product is added, so the add below lands in the pooled
        // list.
        if( temporaryArrayList == null )
        {
            temporaryArrayList = new CustomArrayList<>();
            ApplicationObjectsCollectionPool.getInstance().put( "RECENTLY_VIEWED_PRODUCTLIST", temporaryArrayList );
        }

        // Duplicates, as judged by the list's contains, are skipped; new products go to the front,
        // so the list runs newest first and a product viewed again keeps its old position.
        if ( !temporaryArrayList.contains( product ) )
            temporaryArrayList.add( 0, product );
    }

    @Override
    public CustomArrayList<Product> getRecentlyViewed()
    {
        CustomArrayList<Product> temporaryArrayList = null;
        try
        {

            // Any exception from the lookup or the cast is printed and treated as no list, so the
            // method then returns null.
            temporaryArrayList = (CustomArrayList<Product>) ApplicationObjectsCollectionPool.getInstance().get( "RECENTLY_VIEWED_PRODUCTLIST" );
        } catch ( Exception e )
        {
            e.printStackTrace();
        }
        if ( temporaryArrayList != null && !temporaryArrayList.isEmpty() )
        {
            for( Product p : temporaryArrayList )
            {
                // This changes the stored products themselves each time the list is read.
                if ( TextUtils.isEmpty(p.getContext() ) )
                    p.setContext("recentlyViewedProducts");
            }

        }
        return temporaryArrayList;
    }


    @Override
    public void onValidResponse(final Object response, final String TAG)
    {

        // Search responses are merged into the accumulated list and category lists are pooled
        // under CategoryListResponse, before any response is published.
        if (response instanceof ProductSearchResponse)
        {
            appendResponse( response );
        }
        else if ( response instanceof  CategoryListResponse )
        {
            ApplicationObjectsCollectionPool.getInstance().put("CategoryListResponse", response);
        }

        // Uses the field this.TAG, so the TAG argument has no effect on the published tag.
        responsePublisher.onCallResponse(response, this.TAG);

    }


    @Override
    public void onError(Throwable t, String errorType, String errorMessage)
    {
        responsePublisher.onErrorResponse(t, errorType, errorMessage);
    }

    @Override
    public void setTag(String TAG)
    {
        this.TAG = TAG;
    }

}
