/*
 * Calls the facades directly, without screens, and takes each published result from a Backend
 * subscription. A paged search with the "d0" filter is checked for page size, totals and offset. A
 * brand histogram's counts must add up to that search's total. A new account must log in with its
 * own password and produce an error with a wrong one. facade() looks up each object by its
 * IOCContainer id, and callers cast it to the facade they need.
 */
package com.ixletix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixletix.Backend;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.filter.IFilterFacade;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.product.IProductFacade;
import com.ixletix.core.product.model.ProductSearchResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The facades as the screens call them, answered by the backend through ResponsePublisher. */
@RunWith(RobolectricTestRunner.class)
public class FacadesTest {

    private static Object facade(int id) {
        // All lookups in this class use the same requester name.
        return IOCContainer.getInstance().getObject(id, "FacadesTest");
    }

    @Test
    public void aFilteredSearchPagesThroughTheMatchingProducts() {
        // Subscribing before each call ensures its reply is captured.
        Backend backend = Backend.subscribe();
        IProductFacade products = (IProductFacade) facade(IOCContainer.ObjectName.PRODUCT_SERVICES);
        ProductQuery onSale = ProductQuery.newInstance().withFilter("d0");

        // A page size of 8 should return 8 products, and a total above 8 means there is a second
        // page.
        products.fetchProducts(onSale, null, new PageRequest(8));
        ProductSearchResponse first = backend.next(ProductSearchResponse.class);
        assertEquals(8, first.getProducts().size());
        assertTrue(first.getMetadata().getTotal() > 8);
        // Every product returned under this filter must be on sale.
        for (Product product : first.getProducts()) assertTrue(product.isProductonSale());

        // A copy of the first page is kept so it can be compared with the second.
        List<Product> firstPage = new ArrayList<>(first.getProducts());
        // The next page request comes from the first reply's metadata, so its offset is 8, one
        // page of 8 from the start.
        products.fetchProducts(onSale, null, first.getMetadata().getNextPageRequest());
        ProductSearchResponse second = backend.next(ProductSearchResponse.class);
        assertEquals(8, second.getMetadata().getOffset());
        // The second page's first product must not be one from the first page.
        assertFalse(firstPage.contains(second.getProducts().get(0)));
    }

    @Test
    public void theBrandHistogramCountsTheQuerysProducts() {
        Backend backend = Backend.subscribe();
        ProductQuery onSale = ProductQuery.newInstance().withFilter("d0");
        ((IProductFacade) facade(IOCContainer.ObjectName.PRODUCT_SERVICES)).fetchProducts(onSale, null, new PageRequest(1));
        int total = backend.next(ProductSearchResponse.class).getMetadata().getTotal();

        ((IFilterFacade) facade(IOCContainer.ObjectName.FILTER_SERVICE)).getProductsHistogram(onSale, FilterName.BRAND);
        int counted = 0;
        // Every product must be counted under exactly one brand; for example, a total of 120
        // requires the brand counts to sum to 120.
        for (Brand brand : backend.next(ProductHistogramResponse.class).getBrandHistogram()) counted += brand.getCount();
        assertEquals(total, counted);
    }

    @Test
    public void aNewAccountLogsInOnlyWithItsPassword() {
        Backend backend = Backend.subscribe();
        IAuthenticationFacade auth = (IAuthenticationFacade) facade(IOCContainer.ObjectName.AUTHENTICATION_SERVICE);

        auth.signUp("ada@example.com", "secret123", false);
        assertEquals("ada@example.com", backend.next(UserResponse.class).user.getEmail());

        auth.logIn("ada@example.com", "wrong");
        // A wrong password produces an entry in backend.errors rather than a UserResponse.
        Backend.await(() -> !backend.errors.isEmpty());

        auth.logIn("ada@example.com", "secret123");
        // The right password logs in the same account.
        assertEquals("ada@example.com", backend.next(UserResponse.class).user.getEmail());
    }
}
