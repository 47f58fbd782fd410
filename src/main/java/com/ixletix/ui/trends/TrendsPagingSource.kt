package com.ixletix.ui.trends

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.ixletix.api.SSApiService
import com.ixletix.core.CoreUtils
import com.ixletix.core.model.TrendPage

class TrendsPagingSource(private val backend: SSApiService,
                         private val feedTag: String?): PagingSource<Int, TrendPage>() {
    companion object {
        const val PAGE_SIZE = 18
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TrendPage> {
        return try {
            // The key is an item offset rather than a page number; the first load has no key and
            // starts at 0.
            val currentPage = params.key ?: 0
            val params = HashMap<String, String>()
            val currency = CoreUtils.locale.currency
            if (!currency.isNullOrEmpty()) {
                params["currency"] = currency
            }

            if (!feedTag.isNullOrEmpty()) {
                params["tags"] = feedTag
            }

            val response = backend.getTrends(CoreUtils.locale.cloudFrontHostname, params, PAGE_SIZE, currentPage)
            var nextPage: Int? = null
            if (response.metadata.offset + response.metadata.limit < response.metadata.total) {
                // For example, offset 0, limit 18 and total 40 give 18 and then 36; at 36, 36 + 18
                // = 54 ≥ 40, so there is no next key.
                nextPage = response.metadata.offset + response.metadata.limit
            }
            // Trend pages without a URL identifier cannot be opened, so they are skipped
            val prevPage = if (currentPage > 0) (currentPage - PAGE_SIZE).coerceAtLeast(0) else null
            LoadResult.Page(response.trendPages.filter { !it.urlIdentifier.isNullOrEmpty() }, prevPage, nextPage)
        } catch (e: Exception){
            // Any failure, including network or parsing errors, becomes an Error result.
            return LoadResult.Error(e)
        }

    }

    override fun getRefreshKey(state: PagingState<Int, TrendPage>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val anchorPage = state.closestPageToPosition(anchorPosition) ?: return null
        // The anchor page's own offset is recovered from a neighbouring key, e.g. 0 when nextKey
        // is 18. It is null when the anchor page is the only one.
        return anchorPage.prevKey?.plus(PAGE_SIZE) ?: anchorPage.nextKey?.minus(PAGE_SIZE)
    }
}
