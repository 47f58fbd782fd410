/*
 * Loads featured deals and cash-back retailers from the API service and publishes them through two
 * LiveData holders. getDeals relies on paginateDeals, which fetches pages recursively and passes
 * the accumulated list to its callback once. getDeals then reorders the list so that all sponsored
 * deals come first, followed by one highest-id supported deal per retailer. Failures from either
 * request set errorResponse, which comes from BaseViewModel.
 */
package com.ixletix.ui.home

import androidx.lifecycle.MutableLiveData
import com.ixletix.core.CallbackWrapper
import com.ixletix.core.CoreUtils
import com.ixletix.core.model.FeaturedDeal
import com.ixletix.core.model.FeaturedDealResponse
import com.ixletix.core.model.Retailer
import com.ixletix.core.model.RetailerList
import com.ixletix.di.Injector
import com.ixletix.ui.BaseViewModel

class DealsViewModel : BaseViewModel() {
    private val dealsList = MutableLiveData<List<FeaturedDeal>>()
    private val retailerList = MutableLiveData<List<Retailer>>()

    /**
     * Holds the same list last posted to dealsList.
     */
    private var processedDealsList: List<FeaturedDeal> = ArrayList()

    /**
     * Retailers are requested only when the flag is set; the deals request always runs.
     */
    fun loadAllData(getTopCashBack: Boolean) {
        getDeals()

        if (getTopCashBack) {
            getRetailers()
        }
    }

    fun getDeals() {
        return paginateDeals {
            // A null list means the request failed, so dealsList is left unchanged.
            it?.let { deals ->
                val nonSponsoredDeals = deals.filter { deal ->
                    !deal.isFeaturedAd &&
                            deal.type != null &&
                            deal.isSupportedDealType
                }
                // Keyed by Retailer, so grouping depends on Retailer's equals and hashCode.
                val dealsMap = HashMap<Retailer, FeaturedDeal>()
                nonSponsoredDeals.forEach { deal ->
                    var dealOrLatest = dealsMap[deal.retailer]
                    // For example, if one retailer has deals with ids 4 and 7, the deal with id 7
                    // stays in the map, whatever order they arrive in.
                    if (dealOrLatest == null || deal.id > dealOrLatest.id) {
                        dealOrLatest = deal
                    }
                    dealsMap[deal.retailer] = dealOrLatest
                }

                // Sponsored deals keep their server order and are placed ahead of all others.
                val sponsoredDeals = deals.filter { deal -> deal.isFeaturedAd }.toMutableList()
                // Add only the highest-id non-sponsored deal per retailer after the sponsored deals
                nonSponsoredDeals.forEach { deal: FeaturedDeal ->
                    if (dealsMap[deal.retailer] == deal) {
                        sponsoredDeals.add(deal)
                    }
                }

                processedDealsList = sponsoredDeals
                dealsList.value = sponsoredDeals
            }
        }
    }

    /**
     * Fetches and possibly paginates featured deal results.
     *
     * @param previouslyFetchedDeals Keeps track of deals that have [already been] fetched in a recursive manner.
     * @param completion Callback with the fetched deals or null if there is an error.
     */
    internal fun paginateDeals(
        offset: Int = 0,
        limit: Int = 50,
        previouslyFetchedDeals: List<FeaturedDeal> = listOf(),
        completion: ((List<FeaturedDeal>?) -> Unit)
    ) {
        // Offset and limit are sent as strings together with the current locale.
        val params = hashMapOf(
            "offset" to offset.toString(),
            "limit" to limit.toString(),
            "locale" to CoreUtils.locale.local
        )

        Injector.get().getSSApiService().getFeaturedDeals(params)
            .enqueue(object : CallbackWrapper<FeaturedDealResponse>() {
                override fun onSuccessfulResponse(response: FeaturedDealResponse) {
                    // merge current deals with last fetched deals
                    response.deals?.addAll(0, previouslyFetchedDeals)

                    val deals: List<FeaturedDeal> = response.deals ?: ArrayList()
                    // With limit 50 and a total of 120, requests run at offsets 0, 50 and 100, and
                    // the third stops because 150 >= 120.
                    val newOffset: Int = offset + limit
                    // if metadata is not null, we use its total
                    // else pagination is not supported, so we use the deals size
                    val total: Int = response.metadata?.total ?: response.deals?.size ?: 0

                    // An empty or missing page also stops paging, even when the total claims more
                    // deals.
                    if (response.deals.isNullOrEmpty() || newOffset >= total) {
                        completion(deals)
                    } else {
                        paginateDeals(
                            newOffset,
                            limit,
                            deals,
                            completion
                        )
                    }
                }

                override fun onErrorResponse(
                    t: Throwable?,
                    title: String?,
                    message: String
                ) {
                    // The callback gets null rather than the pages already fetched, so one failed
                    // page discards the whole result.
                    completion(null)
                    errorResponse.value = message
                }
            })
    }

    fun getRetailers() {
        Injector.get().getSSApiService().getRetailers()
            .enqueue(object : CallbackWrapper<RetailerList>() {
                override fun onSuccessfulResponse(response: RetailerList) {
                    // Keep retailers with a positive cash back rate, highest rate first.
                    val filteredDeals = response.retailers
                        .filter {
                            // A missing cashBack or rate counts as 0.0 and is dropped.
                            it.cashBack.let{cashback ->
                                cashback?.currentRate ?: 0.0 > 0.0
                            }
                        }
                        .sortedByDescending { it.cashBack?.currentRate }
                    retailerList.value = filteredDeals
                }

                override fun onErrorResponse(
                    t: Throwable?,
                    title: String?,
                    message: String
                ) {
                    errorResponse.value = message
                }
            })
    }

    /**
     * The mutable holder itself is returned, so callers can also post values to it.
     */
    fun featuredDealsResponse(): MutableLiveData<List<FeaturedDeal>> {
        return dealsList
    }

    fun retailerResponse(): MutableLiveData<List<Retailer>> {
        return retailerList
    }
}
