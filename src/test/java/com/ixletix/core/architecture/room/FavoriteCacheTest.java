/*
 * Exercises the Room DAOs for favourite lists, favourite products and the join rows that link
 * them. Each test runs against a fresh in-memory database that is built before it and closed after
 * it. Rows are inserted through all three DAOs. The reads then check list order, lookup by id, the
 * join in both directions and the on-sale query, and the deletes check what remains.
 */
package com.ixletix.core.architecture.room;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import com.ixletix.core.architecture.room.entity.FavoriteListJoin;
import com.ixletix.core.architecture.room.entity.UserFavorite;
import com.ixletix.core.architecture.room.entity.UserFavoriteList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Room cache of favourite lists that the favourites screens read back. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteCacheTest {
    private AppDatabase db;

    @Before
    public void open() {
        // allowMainThreadQueries lets the DAO calls below run synchronously on the test thread,
        // and an in-memory database keeps nothing between tests.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class).allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void listsAndTheirProductsComeBackJoined() {
        db.getUserFavoriteListsDao().insertUserFavoriteLists(new UserFavoriteList("7", "Work", 1, ""), new UserFavoriteList("3", "Beach", 2, ""));
        db.getUserFavoritesDao().insertUserFavorites(new UserFavorite("p1", "b1", "", true, true, 2L), new UserFavorite("p2", "b2", "", true, false, 1L));
        // Product p1 is joined to both lists and p2 only to list 3, so the join can be checked
        // from a list to its products and from a product to its lists.
        db.getFavoriteListJoinDao().insertFavoriteListJoins(new FavoriteListJoin("p1", "3"), new FavoriteListJoin("p2", "3"), new FavoriteListJoin("p1", "7"));

        // Compares through the list's toString, which must print the titles in the DAO's order
        // with Beach first.
        assertEquals("[Beach, Work]", db.getUserFavoriteListsDao().getAllUserFavoriteLists().toString());
        assertEquals("Work", db.getUserFavoriteListsDao().getUserFavoriteListByID("7").get(0).getTitle());
        assertEquals(2, db.getFavoriteListJoinDao().getProductsForList("3").size());
        // Across all lists, p2 is expected to come back first.
        assertEquals("p2", db.getFavoriteListJoinDao().getProductsForAllLists().get(0).getProductID());
        // p1 sits in both lists, and Beach is expected first among them.
        assertEquals("Beach", db.getFavoriteListJoinDao().getListsForProduct("p1").get(0).getTitle());
        // p1 and p2 differ in their fifth constructor argument, and exactly one of the two
        // favourites is expected to count as on sale.
        assertEquals(1, db.getUserFavoritesDao().getAllUserFavoritesOnSale().size());

        // Deleting by id leaves Work as the only list and one favourite; the join rows that
        // pointed at the deleted ones are not checked.
        db.getUserFavoriteListsDao().deleteUserFavoriteListByID("3");
        db.getUserFavoritesDao().deleteUserFavoriteByID("p2");
        assertEquals("[Work]", db.getUserFavoriteListsDao().getAllUserFavoriteLists().toString());
        assertEquals(1, db.getUserFavoritesDao().getUserFavoriteCount());
    }
}
