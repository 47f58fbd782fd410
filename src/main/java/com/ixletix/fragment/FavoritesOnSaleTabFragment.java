/*
 * Shows the signed-in user's favorite products that are on sale, in a grid. getFavoriteList asks
 * for the favorite lists (page of 36 at offset 0). onCallResponse then handles the replies whose
 * service name equals TAG: a lists reply starts one product fetch per list, and each product reply
 * merges its on-sale items into productList and pushes them to the adapter. productList is the
 * shared state that the adapter, the click handlers and the options-menu subtitle all read.
 * Activity results with request codes 201, 203 and 204 clear that list and fetch it again.
 */
package com.ixletix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ixletix.R;
import com.ixletix.activity.AddToListActivity;
import com.ixletix.adapter.ProductViewHeaderAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.favorite.model.FavoriteListsResponse;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.FavoriteList;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.util.Tracking;
import com.ixletix.helper.AndroidUtils;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.IxleTixUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class FavoritesOnSaleTabFragment extends BaseFragment implements ProductViewHeaderAdapter.ClickListener {


	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	@BindView(R.id.zeroProduct)
	TextView zeroProduct;

	private ProductViewHeaderAdapter adapter;
	private String TAG = "FavoritesTabFragment";
	private AppBarLayout appBarLayout;
	private TabLayout mTabLayout;
	private DrawerLayout mDrawerLayout;
	private CallbackInterface callbackInterface;
	private UserResponse userResponse;
	private IAuthenticationFacade authFacade;
	private boolean isUserLogin;
	/**
	 * Accumulates on-sale products across several per-list search responses; it is cleared when a
	 * new lists response arrives or when a refresh starts.
	 */
	private ArrayList<Product> productList = new ArrayList<>();
	private PageRequest pageRequest;
	private IFavoriteFacade favoriteNewFacade;
	private IApplicationFacade applicationFacade;
	private ArrayList<Product> removeFavoriteList;
	private DrawerLayout.DrawerListener drawerListener;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {


		// The host activity must implement CallbackInterface, or this cast throws
		// ClassCastException.
		callbackInterface = (CallbackInterface) getActivity();
		View view = inflater.inflate(R.layout.fragment_favorites_grid_tab, container, false);

		authFacade = (IAuthenticationFacade) this.iocContainer.getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
		favoriteNewFacade = (IFavoriteFacade) this.iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
		// Binding has to happen before calledAfterViewInjection, which dereferences recyclerView.
		ButterKnife.bind(this, view);

		appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appbar);
		mTabLayout = (TabLayout) appBarLayout.findViewById(R.id.navTabs);


		// Responses from the favorite facade reach onCallResponse through this subscription;
		// onPause removes it.
		this.iocContainer.publisher.registerResponseSubscribe(this);

		DrawerLayout mDrawer = mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);

		// refresh the options menu when the drawer closes
		drawerListener = new DrawerLayout.DrawerListener() {
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Respond when the drawer's position changes
			}

			public void onDrawerOpened(View drawerView) {
				// Respond when the drawer is opened
			}

			public void onDrawerClosed(View drawerView) {
				if (getActivity() != null) {
					getActivity().invalidateOptionsMenu();
				}
			}

			public void onDrawerStateChanged(int newState) {
				// Respond when the drawer motion state changes
			}
		};
		// onDestroyView removes this listener, so each new view adds exactly one.
		mDrawer.addDrawerListener(drawerListener);

		calledAfterViewInjection();
		return  view;
	}


	public void onResume() {
		super.onResume();
		Log.d("FAVORITE On Sale", "onResume fired");
		BusProvider.getInstance().register(this);
		// A non-null user response is taken as logged in; invalidating the menu makes
		// onCreateOptionsMenu run again and refresh the title and count.
		this.userResponse=authFacade.getUserResponse();
		isUserLogin=(userResponse !=null);
		getActivity().invalidateOptionsMenu();
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// callbackInterface is null after onBackPressedCall, so the title and subtitle are left
		// alone once teardown starts.
		if (callbackInterface != null) {
			callbackInterface.setActionBarTitle(getResources().getString(R.string.txt_favorites));
			setHeaderSubTitle(this.productList);
		}
		// The inflated menu must contain action_search, because the item is used without a null
		// check.
		MenuItem item = menu.findItem(R.id.action_search);
		item.setVisible(false);
	}


	private void setHeaderSubTitle(ArrayList<Product> _productList) {

		// A null list shows a count of 0 instead of throwing.
		int listSize = _productList != null ? _productList.size() : 0;
		callbackInterface.setActionBarSubTitle(listSize);

	}

	private void calledAfterViewInjection() {

		// The adapter starts empty; onCallResponse fills it later through updateProductList.
		adapter = new ProductViewHeaderAdapter(activityContext, null, new ArrayList<>(), true);
		adapter.setOnClickListner(this);
		adapter.setProductFavoriteListener(this);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);

		GridLayoutManager gridLayoutManager;
		// Tablets get 3 columns and phones get 2.
		if (AndroidUtils.isTablet()) {
			gridLayoutManager = new GridLayoutManager(appContext, 3);
		} else {
			gridLayoutManager = new GridLayoutManager(appContext, 2);
		}

		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	public void getFavoriteList() {
		if (favoriteNewFacade == null) {
			favoriteNewFacade = (IFavoriteFacade) this.iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
		}
		Log.d("FAVORITE On Sale", "getFavoriteList fired");
		// Only the first page is requested: limit 36, offset 0.
		pageRequest = new PageRequest(36);
		pageRequest.withOffset(0);
		favoriteNewFacade.getFavoritesUsingQuery(pageRequest, ProductQuery.getInstance());
	}


	public void onCallResponse(Object result, String serviceName) {
		Log.d("FAVORITE On Sale", "onCallResponse fired " + serviceName + ", " + TAG);
		// Every subscriber shares the publisher, so replies tagged with another service name are
		// ignored.
		if (!serviceName.equals(TAG)) {
			return;
		} else {
			Log.d("FAVORITE On Sale", "onCallResponse VALID " + serviceName);
		}
		if (result instanceof FavoriteListsResponse) {
			FavoriteListsResponse favoriteListsResponse = (FavoriteListsResponse) result;
			if(favoriteListsResponse.getLists()!=null){
				// Clearing here starts a fresh round, because each list below produces its own
				// ProductSearchResponse that appends to productList.
				productList.clear();
				for (FavoriteList favoriteList : favoriteListsResponse.getLists()) {
					int count = favoriteList.getFavoriteCount();
					String listId = String.valueOf(favoriteList.getId());
					// The limit equals the list's favorite count, so one request fetches the whole
					// list. For example, a list holding 50 favorites is requested with a limit of
					// 50.
					favoriteNewFacade.getFavoritesForList(new PageRequest().withLimit(count), listId);
				}
			}
		} else if (result instanceof ProductSearchResponse) {

			ArrayList<Product> productArrayList = ((ProductSearchResponse) result).getProducts();
			if (productArrayList != null) {
				// Each search response adds to the list: it keeps on-sale products only, skips
				// ones already contained, and tags them with the "onSaleFavorites" context.
				for (Product product : productArrayList) {
					// Duplicates are detected through Product.equals. Products that appear in
					// several lists are added once, and products that are not on sale are dropped.
					if (!productList.contains(product) && product.isProductonSale() == true) {
						product.setContext("onSaleFavorites");
						productList.add(product);
					}
				}
				if (removeFavoriteList !=null){
					ArrayList<Product> removeList = removeFavoriteList;
					Iterator<Product> productListtIterator = productList.iterator();

					while (productListtIterator.hasNext()) {
						Product productNext = productListtIterator.next();
						for (Product product1 : removeList) {
							if (productNext.getId() == product1.getId()) {
								productNext.setFavorited(false);
								productListtIterator.remove();
								break;
							}
						}
					}
				}

				if (getActivity() != null) {
					getActivity().invalidateOptionsMenu();
				}
				if (adapter != null) {
					adapter.setLoading(false);
					adapter.updateProductList(productList);
				}
				removeUnfavoriteItem();
			}
			// The empty-state text is updated even when the reply carried no products, so an empty
			// round shows it.
			if (zeroProduct != null) {
				if (productList.size() <= 0) {
					zeroProduct.setVisibility(View.VISIBLE);
				} else {
					zeroProduct.setVisibility(View.GONE);
				}
			}
		}
	}

	private void removeUnfavoriteItem() {
		if(removeFavoriteList !=null) {
			for (Product product : removeFavoriteList) {
				favoriteNewFacade.removeFavorite(product, product.getFavoriteListId());
				Tracking.logUserEvent("Unfavorite", product.getId());
				IxleTixUtils.updateCachedBrandResponse(product);
			}
			removeFavoriteList.clear();
		}
	}




	@Override
	public void itemClick(View view, int pos) {
		if(productList!=null && pos < productList.size()){

			IApplicationFacade facade = (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
			// The key is the list's hashCode, and the stored value is a clone, so later edits to
			// productList do not change what the pager shows.
			String temporaryStorageKey = String.valueOf(productList.hashCode());
			facade.addToTemporaryStorage(temporaryStorageKey, productList.clone());
			Intent intent = IxleTixUtils.getProductViewPagerIntent(activityContext);
			intent.putExtra("key", temporaryStorageKey);
			intent.putExtra("product_position", pos);
			intent.putExtra("isComingFromShops", true);
			// Request code 203 makes onActivityResult clear and reload the favorites when the
			// pager returns.
			startActivityForResult(intent, 203);
		}
	}


	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
		this.iocContainer.publisher.unregisterResponseSubscribe(this);
	}



	@Override
	public void onProductFavorited(boolean isFavorite, int position) {
		// The position comes from the adapter and indexes productList directly, so the two must
		// hold the same order.
		Product product = productList.get(position);
		favoriteOrUnfavoriteProduct(product);
	}

	private void favoriteOrUnfavoriteProduct(Product product) {
		// indexOf returns -1 when the product is not in the list. The checks below then skip the
		// removal or allow the add.
		int position = productList.indexOf(product);
		if (product.isFavorited()) {
			product.setFavorited(false);
			favoriteNewFacade.removeFavorite(product, product.getFavoriteListId());
			Tracking.logUserEvent("Unfavorite", product.getId());
			// Unfavoriting removes the product from this tab immediately, and the backend removal
			// is requested on the line above.
			if (position != -1) productList.remove(position);
		} else {
			product.setFavorited(true);
			if (position == -1) productList.add(product);

		}
		adapter.updateProductList(productList);
		IxleTixUtils.updateCachedBrandResponse(product);
	}



	private IApplicationFacade getApplicationFacade() {
		if (applicationFacade == null) {
			applicationFacade = (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
		}
		return applicationFacade;
	}

	@Override
	public void onMoveToList(Product product) {
		super.onMoveToList(product);

		Intent addToList = new Intent(getActivity(), AddToListActivity.class);
		addToList.putExtra("product", product);
		addToList.putExtra("isFavoriteScreen", true);
		addToList.putExtra("listId", product.getFavoriteListId());
		startActivityForResult(addToList, 201);
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Log.d("FAVORITE On Sale", "setUserVisibleHint fired");
			// Clears the shared ProductQuery filters before it is reused by
			// getFavoritesUsingQuery.
			ProductQuery.getInstance().clearFilters();
			// iocContainer can still be null if this hint arrives before the fragment is set up.
			if (iocContainer != null) {
				this.favoriteNewFacade = (IFavoriteFacade) this.iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
			}
		}
	}

	@Override
	public void onDestroyView() {
		if (mDrawerLayout != null && drawerListener != null) {
			mDrawerLayout.removeDrawerListener(drawerListener);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Running onBackPressedCall here nulls callbackInterface before the base teardown.
		onBackPressedCall();
		super.onDestroy();
	}

	@Override
	public void onBackPressedCall() {
		super.onBackPressedCall();
		this.callbackInterface = null;
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("FAVORITE On Sale", "onActivityResult fired");
		// Only request codes above 200 are handled: 201 from move-to-list, 203 from the product
		// pager, and 204.
		if (requestCode > 200) {
			// With no adapter, or after one of the listed requests, the list is emptied on screen
			// and fetched again. For example, code 203 clears productList and calls
			// getFavoriteList.
			if (adapter == null || requestCode == 201 || requestCode == 203 || requestCode == 204) {
				Log.d("FAVORITE On Sale", "onActivityResult refreshing data");
				if (productList != null) {
					productList.clear();
					if (adapter != null) {
						adapter.updateProductList(productList);
					}
				}
				favoriteNewFacade = (IFavoriteFacade) this.iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
				getFavoriteList();
			} else {
				// Any other code above 200, such as 202, only redraws the current items. This
				// assumes the adapter exists, which the check above guarantees.
				if (productList != null && productList.size() > 0) {
					adapter.updateProductList(productList);
					adapter.notifyItemRangeChanged(0, productList.size());
				}
			}
		}
	}
}
