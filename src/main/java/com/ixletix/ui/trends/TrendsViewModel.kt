/*
 * Supplies the trends feed as a paged Flow and loads a single trend page into LiveData. getTrends
 * builds a Pager whose factory creates a new TrendsPagingSource each time paging is refreshed.
 * getTrendPage sends an asynchronous request, filters and renumbers the returned modules, and
 * publishes the result through trendPageResponse. Failures are sent to the inherited
 * errorResponse. clearPreviousTrendPageData resets the value to null so observers stop seeing the
 * last page.
 */
package com.ixletix.ui.trends

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.ixletix.core.CallbackWrapper
import com.ixletix.core.CoreUtils
import com.ixletix.core.model.TrendModuleType
import com.ixletix.core.model.TrendPage
import com.ixletix.core.model.TrendPageResponse
import com.ixletix.di.Injector
import com.ixletix.ui.BaseViewModel

import kotlinx.coroutines.flow.Flow

class TrendsViewModel : BaseViewModel() {
    private val trendPageResponse: MutableLiveData<TrendPageResponse> = MutableLiveData()

    fun clearPreviousTrendPageData() {
        trendPageResponse.value = null
    }

    fun getTrends(feedTag: String?): Flow<PagingData<TrendPage>> {
        // Each call builds a new Pager, cached in viewModelScope, so its pages outlive individual
        // collectors. A null or empty feedTag loads the feed without a tags filter.
        return Pager(
                config = PagingConfig(
                        pageSize = TrendsPagingSource.PAGE_SIZE,
                        enablePlaceholders = false,
                ),
                pagingSourceFactory = {
                    TrendsPagingSource(Injector.get().ssApiService, feedTag)
                }
        ).flow.cachedIn(viewModelScope)
    }

    fun getTrendPage(urlIdentifier: String) {
        val params = HashMap<String, String>()
        val currency = CoreUtils.locale.currency
        // The currency parameter is sent only when the locale provides a non-empty currency.
        if (!currency.isNullOrEmpty()) {
            params["currency"] = currency
        }
        Injector.get().ssApiService.getTrendPage(urlIdentifier, CoreUtils.locale.cloudFrontHostname, params).enqueue(object : CallbackWrapper<TrendPageResponse>() {
            override fun onSuccessfulResponse(response: TrendPageResponse) {
                // When modules is null or empty, nothing is published and no error is raised, so
                // observers keep the previous value.
                response.modules?.let { list ->
                    if(list.isNotEmpty()) {
                        // Drop query modules without products and text modules without any content
                        val filteredList = list.filter { module ->
                            if(module.type == TrendModuleType.QUERY && module.products.isNullOrEmpty())
                                return@filter false

                            // A text module is dropped only when its title and its text are both
                            // null or empty.
                            if(module.type == TrendModuleType.TEXT && (!module.title.isNullOrEmpty() || !module.text.isNullOrEmpty()).not())
                                return@filter false

                            true
                        }
                        // Ids are renumbered in the filtered order, so modules that were kept from
                        // original positions 0, 2 and 3 get ids 0, 1 and 2.
                        filteredList.forEachIndexed { index, module ->
                            module.id = index
                        }
                        response.modules = filteredList
                        trendPageResponse.value = response
                    }
                }
            }

            override fun onErrorResponse(t: Throwable?, title: String?, message: String) {
                errorResponse.value = message
            }
        })
    }

    /**
     * Callers receive the mutable LiveData itself, not a read-only view.
     */
    fun trendPageResponse(): MutableLiveData<TrendPageResponse> {
        return trendPageResponse
    }
}
