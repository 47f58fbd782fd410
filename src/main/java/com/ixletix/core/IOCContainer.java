/*
 * Lazily builds and caches facade objects keyed by the int codes in ObjectName, handing each new
 * facade that takes one the same ResponsePublisher. getObject looks up the static cache; on a miss
 * it constructs the facade, recursively fetching the application facade, and for authentication
 * also the favorite facade, as constructor dependencies, then stores it. Every call, hit or miss,
 * stamps the caller's tag on the returned facade, so a facade shared between callers carries the
 * tag of the most recent request.
 */
package com.ixletix.core;

import com.ixletix.core.application.ApplicationFacade;
import com.ixletix.core.application.ApplicationPersistence;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.brand.BrandFacade;
import com.ixletix.core.category.CategoryFacade;
import com.ixletix.core.department.DepartmentNavigationFacade;
import com.ixletix.core.favorite.FavoriteFacade;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.filter.FilterFacade;
import com.ixletix.core.login.AuthenticationFacade;
import com.ixletix.core.mybrands.MyBrandsFacade;
import com.ixletix.core.notifications.NotificationsFacade;
import com.ixletix.core.product.ProductFacade;
import com.ixletix.core.sales.SalesAlertsFacade;
import com.ixletix.core.setting.SettingFacade;
import com.ixletix.core.shipping.ShippingFacade;
import com.ixletix.core.shop.ShopFacade;
import com.ixletix.core.sponsors.SponsorFacade;
import com.ixletix.core.store.StoreFacade;
import com.ixletix.core.suggestion.SuggestionFacade;
import com.ixletix.core.suggestion.model.SuggestionPersistent;
import com.ixletix.core.sync.SyncFacade;

import java.util.WeakHashMap;

public class IOCContainer {

    private static IOCContainer instance = null;

    /**
     * Entries are held through weak references to their Integer keys, so an entry can disappear
     * once its key object is collected; getObject then rebuilds the facade on the next request.
     */
    private static final WeakHashMap<Integer, Object> objectContainer = new WeakHashMap<Integer, Object>();

    /**
     * Created once in the private constructor and passed to each facade that takes a publisher;
     * the application and sync facades are built without one.
     */
    public ResponsePublisher publisher;

    private IOCContainer() {
        publisher = new ResponsePublisher();
    }

    /**
     * The codes skip 15, and any code without a case, such as 15, leaves getObject returning null.
     */
    public class ObjectName {

        public static final int AUTHENTICATION_SERVICE = 0;
        public static final int NEW_FAVORITE_SERVICE = 1;
        public static final int SETTING_SERVICE = 2;
        public static final int APPLICATION_SERVICE = 3;
        public static final int CATEGORY_SERVICE = 4;
        public static final int SHOP_SERVICE = 5;
        public static final int SPONSER_SERVICE = 6;
        public static final int DEPARTMENT_SERVICE = 7;
        public static final int SUGGESTION_SERVICE = 8;
        public static final int PRODUCT_SERVICES = 9;
        public static final int FILTER_SERVICE = 10;
        public static final int STORE_SERVICE = 11;
        public static final int BRAND_SERVICE = 12;
        public static final int SALESALERT_SERVICE = 13;
        public static final int NOTIFICATION_SERVICE = 14;
        public static final int SYNC_MANAGER = 16;
        public static final int MY_BRAND_SERVICE = 17;
        public static final int SHIPPING_SERVICE = 18;
    }

    /**
     * Created on the first call; later calls return the same container and its publisher.
     */
    public static IOCContainer getInstance() {
        if (instance == null) {
            instance = new IOCContainer();
        }

        return instance;
    }

    /**
     * Worked case on an empty cache: requesting AUTHENTICATION_SERVICE with tag t first builds and
     * caches ApplicationFacade, then FavoriteFacade, whose own lookup of the application facade
     * hits the cache, then the AuthenticationFacade itself, leaving three entries, each tagged t.
     */
    public IBaseFacade getObject(Integer objectName, String tag) {
        IBaseFacade facade = (IBaseFacade) objectContainer.get(objectName);

        if (facade == null) {
            // A null code passes the map lookup but throws NullPointerException here when the
            // switch unboxes it.
            switch (objectName) {
                case ObjectName.CATEGORY_SERVICE:
                    facade = new CategoryFacade(publisher);
                    break;

                case ObjectName.NEW_FAVORITE_SERVICE:
                    facade = new FavoriteFacade((IApplicationFacade) getObject(ObjectName.APPLICATION_SERVICE, tag), publisher);
                    break;

                case ObjectName.SETTING_SERVICE:
                    facade = new SettingFacade((IApplicationFacade) getObject(ObjectName.APPLICATION_SERVICE, tag), publisher);
                    break;

                case ObjectName.APPLICATION_SERVICE:
                    facade = new ApplicationFacade(new ApplicationPersistence());
                    break;

                case ObjectName.SHOP_SERVICE:
                    facade = new ShopFacade(publisher);
                    break;

                case ObjectName.SPONSER_SERVICE:
                    facade = new SponsorFacade(publisher);
                    break;

                case ObjectName.DEPARTMENT_SERVICE:
                    facade = new DepartmentNavigationFacade(publisher);
                    break;

                case ObjectName.SUGGESTION_SERVICE:
                    facade = new SuggestionFacade(new SuggestionPersistent(), publisher);
                    break;

                case ObjectName.PRODUCT_SERVICES:
                    facade = new ProductFacade((IApplicationFacade) getObject(ObjectName.APPLICATION_SERVICE, tag), publisher);
                    break;

                case ObjectName.FILTER_SERVICE:
                    facade = new FilterFacade(publisher);
                    break;

                case ObjectName.STORE_SERVICE:
                    facade = new StoreFacade(publisher);
                    break;

                case ObjectName.BRAND_SERVICE:
                    facade = new BrandFacade(publisher);
                    break;

                case ObjectName.SALESALERT_SERVICE:
                    facade = new SalesAlertsFacade(publisher, (IApplicationFacade) getObject(ObjectName.APPLICATION_SERVICE, tag));
                    break;

                case ObjectName.NOTIFICATION_SERVICE:
                    facade = new NotificationsFacade(publisher);
                    break;

                case ObjectName.AUTHENTICATION_SERVICE:
                    facade = new AuthenticationFacade((IApplicationFacade) getObject(ObjectName.APPLICATION_SERVICE, tag), (IFavoriteFacade) getObject(ObjectName.NEW_FAVORITE_SERVICE, tag), publisher);
                    break;

                case ObjectName.SYNC_MANAGER:
                    facade = new SyncFacade((IApplicationFacade) getObject(ObjectName.APPLICATION_SERVICE, tag));
                    break;

                case ObjectName.MY_BRAND_SERVICE:
                    facade = new MyBrandsFacade((IApplicationFacade) getObject(ObjectName.APPLICATION_SERVICE, tag), publisher);
                    break;

                case ObjectName.SHIPPING_SERVICE:
                    facade = new ShippingFacade(publisher);
                    break;

            }
            // The result is stored even when null, so an unknown code keeps missing and reruns the
            // switch on each call.
            objectContainer.put(objectName, facade);
        }
        if (facade != null) {
            // Tagging happens on cache hits too, replacing the tag any earlier caller set.
            facade.setTag(tag);
        }
        return facade;
    }

    /**
     * Only the cache entry is dropped: facades already built with the removed one as a dependency,
     * and callers holding it, keep the old instance, while the next getObject builds a fresh one.
     */
    public void removeObject(Integer objectName) {
        if (objectContainer.containsKey(objectName)) {
            objectContainer.remove(objectName);
        }
    }
}
