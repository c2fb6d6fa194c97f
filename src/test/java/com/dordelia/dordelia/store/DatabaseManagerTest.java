/*
 * Drives the guest cart and favourites store through DatabaseManager's static calls on a
 * Robolectric application. Before each test the xUtils context is set, the database opened and the
 * cart table emptied, so every test begins with no goods in the cart. The cart test shows that
 * getCommodityList wraps stored goods in fixed display rows, so the list sizes and the counts
 * include those rows. The favourites test shows that a goods code can be stored only once.
 */
package com.dordelia.dordelia.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dordelia.dordelia.entity.CollectionEntity;
import com.dordelia.dordelia.entity.ShoppingCommodityEntiy;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.ex.DbException;
import org.xutils.x;

/** The guest's cart and favourites, kept in the local database until they log in. */
// init.MyApplication is not in the build yet: the test does its xUtils and database start
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseManagerTest {

    @Before
    public void openDatabase() {
        // The application context goes to xUtils first, because DatabaseManager opens its database
        // through xUtils.
        x.Ext.init(RuntimeEnvironment.getApplication());
        DatabaseManager.initDb();
        // Only the cart is emptied here; the favourites test clears its own table.
        DatabaseManager.clearCommodities();
    }

    /**
     * The goods code is the code with a G in front, so code 1 gives G1. The type picks the group
     * the list shows the entry in: 2 lands in the first group and 4 in the second.
     */
    private static ShoppingCommodityEntiy goods(String code, int type, int num) {
        ShoppingCommodityEntiy entiy = new ShoppingCommodityEntiy();
        entiy.setCode(code);
        entiy.setGoods_code("G" + code);
        entiy.setType(type);
        entiy.setNum(num);
        return entiy;
    }

    @Test
    public void theCartGroupsItsGoodsCountsThemAndForgetsThem() throws DbException {
        // an empty cart shows the empty row and the advisory row
        List<ShoppingCommodityEntiy> empty = DatabaseManager.getCommodityList();
        // With no goods the list still holds two rows, and the first of them is of type 8.
        assertEquals(2, empty.size());
        assertEquals(8, empty.get(0).getType());

        DatabaseManager.saveCommodity(goods("1", 2, 2));
        DatabaseManager.saveCommodity(goods("2", 4, 3));
        // the same goods saved again replaces its row
        DatabaseManager.saveCommodity(goods("2", 4, 5));
        // Two goods, a header and a footer for each, and the advisory row make 7 rows; the third
        // save added no row.
        List<ShoppingCommodityEntiy> list = DatabaseManager.getCommodityList();
        // header, star goods, footer, header, normal goods, footer, advisory
        assertEquals(7, list.size());
        assertEquals(9, list.get(0).getType());
        assertEquals("1", list.get(1).getCode());
        assertEquals("2", list.get(4).getCode());
        // The count matches the list's 7 rows here, fixed rows included, not the 2 goods stored.
        assertEquals(7, DatabaseManager.getCommodityCount());
        assertEquals(5, DatabaseManager.findCommodity("2").getNum());

        // A new object with the same code is enough to remove the row, and the count falls from 7
        // to 5.
        DatabaseManager.deleteCommodity(goods("1", 2, 2));
        assertNull(DatabaseManager.findCommodity("1"));
        assertEquals(5, DatabaseManager.getCommodityCount());

        DatabaseManager.clearCommodities();
        // After clearing, the count is 0, even though the list of an empty cart still shows its
        // two fixed rows.
        assertEquals(0, DatabaseManager.getCommodityCount());
    }

    @Test
    public void aFavouriteIsKeptOncePerGoods() throws DbException {
        // Cleared here because the setup empties only the cart.
        DatabaseManager.clearCollections();
        CollectionEntity entity = new CollectionEntity();
        entity.setGoods_code("G9");
        DatabaseManager.saveCollection(entity);
        assertNotNull(DatabaseManager.findCollection(entity));
        try {
            DatabaseManager.saveCollection(entity);
            fail("the same goods saved twice");
        } catch (DbException expected) {
            // the goods code is the row key
        }
        // The refused save left the single row in place.
        assertEquals(1, DatabaseManager.getCollections().size());

        DatabaseManager.deleteCollection(entity);
        assertNull(DatabaseManager.findCollection(entity));
        // Deleting frees the goods code, so the same entity saves again before the final clear.
        DatabaseManager.saveCollection(entity);
        DatabaseManager.clearCollections();
        assertEquals(0, DatabaseManager.getCollections().size());
    }
}
