/*
 * Plain unit checks, with no Android runtime, of the ProductQuery rules that the grid and refine
 * screens depend on. They cover how filters are flattened into request parameters, and how a
 * backup plus a change counter let refine roll back. They also cover how observers learn of an
 * opened list, and how PaginatedMetadata computes the next page from offset, limit and total.
 */
package com.ixletix.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixletix.core.util.QueryPath;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The query rules that the grid, the filters and their undo rest on. */
public class ProductQueryTest {

    @Test
    public void filtersGoOutAsOneRepeatedParameter() {
        ProductQuery query = ProductQuery.newInstance().withCategory("womens-shoes").withFilter("b12").withFilter("p3");
        // Builds the request parameters the same way a grid request would, then reads them as a
        // name-to-value map.
        HashMap<String, String> params = QueryPath.getPathMap(QueryPath.extractParameters(query));
        assertEquals("womens-shoes", params.get("cat"));
        // Both filters share one fl value: the later filter is appended behind an escaped
        // separator that names fl again, so one map entry carries both.
        assertEquals("b12%%26fl%%3Dp3", params.get("fl"));

        query.removeFilter("b12");
        // With one filter left, the value is plain, with no separator.
        assertEquals("p3", QueryPath.getPathMap(QueryPath.extractParameters(query)).get("fl"));
    }

    @Test
    public void rollBackUndoesTheChangesCountedSinceTheBackup() {
        ProductQuery query = ProductQuery.newInstance().withFilter("b12");
        // The backup is taken after b12 was added, so b12 belongs to the state that rollBack
        // returns to.
        query.createInstanceBackup();
        query.withFilter("c3");
        query.removeFilter("b12");
        // Each add or remove after the backup counts once: adding c3 and removing b12 make 2.
        assertEquals(2, query.noOfChangesDone());

        query.rollBack();
        assertTrue(query.hasFilter("b12"));
        assertFalse(query.hasFilter("c3"));
        // rollBack also resets the counter to zero.
        assertEquals(0, query.noOfChangesDone());
    }

    @Test
    public void openingAListTellsObserversItsId() {
        ProductQuery query = ProductQuery.newInstance().withFilter("b12");
        List<String> seen = new ArrayList<>();
        // The observer reads the id back from the query, so the id must already be set when
        // observers are notified.
        query.addObserver((observable, arg) -> seen.add(query.getListId()));
        query.initWithListId("42");
        assertEquals(Collections.singletonList("42"), seen);
        // Opening a list drops filters that were set before it.
        assertFalse(query.hasFilter("b12"));
    }

    @Test
    public void nextPageFollowsTheLastOneUntilTheTotal() {
        PaginatedMetadata page = new Gson().fromJson("{\"offset\":0,\"limit\":36,\"total\":40}", PaginatedMetadata.class);
        PageRequest next = page.getNextPageRequest();
        // The next offset is 0 + 36 = 36, and the limit stays 36.
        assertEquals(36, next.getOffset());
        assertEquals(36, next.getLimit());

        PaginatedMetadata last = new Gson().fromJson("{\"offset\":36,\"limit\":36,\"total\":40}", PaginatedMetadata.class);
        // The next offset would be 36 + 36 = 72, which passes the total of 40, so there is no next
        // page.
        assertNull(last.getNextPageRequest());
    }
}
