/*
 * Exercises the storage tables in DBStorageHelper's database under changing signed-in users:
 * signIn saves a login result and returns the writable database, and table reads and deletes then
 * follow that user. One test runs the same insert, update, query and delete round on each
 * ProductTable; the other fills SampleTable and MyShopSampleTable with three samples and checks
 * their signing counts, grouping by place, place change and per-user clearing.
 */
package com.galritra.dbstorage;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.galritra.global.GalriTraCommon;
import com.galritra.product.Product;
import com.galritra.service.SignedInChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The storage database: each product table and the two sample tables keep the signed-in user's products. */
@RunWith(RobolectricTestRunner.class)
public class ProductStorageTest {

    private static SQLiteDatabase signIn(String uid) {
        Application app = RuntimeEnvironment.getApplication();
        GalriTraCommon.setUid("0");
        // Each call replaces the signed-in user, and the user switches below show the tables
        // following it.
        GalriTraCommon.saveLoginResult(app, SignedInChat.user(uid, "user" + uid));
        return DBStorageHelper.getInstance(app).getWritableDatabase();
    }

    @Test
    public void eachProductTableKeepsTheUsersProducts() {
        SQLiteDatabase db = signIn("71");
        String run = String.valueOf(System.nanoTime());   // DBStorageHelper keeps one database for the whole JVM
        List<ProductTable> tables = Arrays.asList(new SignProductTable(db), new OutStoreProductTable(db),
                new DeliverProductTable(db), new SimpleProductTable(db), new AddSimpleProductTable(db), new MoveProductTable(db));
        for (ProductTable table : tables) {
            String id = table.getTableName() + run;
            Map<String, String> byId = Collections.singletonMap(ProductTable.COLUMN_PRODUCT_ID, id);
            // The table name is the failure message, so a failing table names itself.
            assertTrue(table.getTableName(), table.insert(new Product(id, 1, "A1")));
            // A second insert of the same id is refused, so insert never overwrites; update does.
            assertFalse(table.insert(new Product(id, 2, "B2")));
            table.update(new Product(id, 2, "B2"));
            Product stored = table.query(byId);
            assertEquals("B2", stored.productLocationId);
            assertEquals(2, stored.productState);
            // Still one row after the refused insert and the update.
            assertEquals(1, table.queryCount(byId));
        }
        signIn("72");
        for (ProductTable table : tables) {
            // Under user 72 the rows of user 71 are not found, and queryList gives null rather
            // than an empty list.
            assertNull(table.queryList(Collections.singletonMap(ProductTable.COLUMN_PRODUCT_ID, table.getTableName() + run)));
        }
        signIn("71");
        for (ProductTable table : tables) {
            // Back under 71 each row is deleted by id alone; state and place do not matter.
            table.delete(new Product(table.getTableName() + run, 0, null));
            assertEquals(0, table.queryCount(Collections.singletonMap(ProductTable.COLUMN_PRODUCT_ID, table.getTableName() + run)));
        }
    }

    @Test
    public void samplesAreSignedCountedAndGroupedByPlace() {
        SQLiteDatabase db = signIn("73");
        SampleTable samples = new SampleTable(db);
        MyShopSampleTable shopSamples = new MyShopSampleTable(db);
        // Clearing first keeps earlier runs from skewing the counts below.
        samples.deleteAll();
        shopSamples.deleteAll();
        // s3 has an empty place, which the grouping treats as none.
        List<Product> batch = Arrays.asList(new Product("s1", 0, "L1"), new Product("s2", 0, "L1"), new Product("s3", 0, ""));
        for (Product p : batch) {
            assertTrue(samples.insert(p));
            assertTrue(shopSamples.insert(p));
        }
        assertFalse(samples.insert(batch.get(0)));
        assertFalse(shopSamples.insert(batch.get(0)));

        // Setting s1 and s2 to state 1 leaves s3 at 0, so one sample is unsigned and two are
        // counted.
        samples.updateProductStateList(batch.subList(0, 2), 1);
        shopSamples.updateProductStateList(batch.subList(0, 2), 1);
        assertEquals(1, samples.queryUnsignedCount("73"));
        assertEquals(2, samples.queryAccountedCount("73"));
        assertEquals(1, shopSamples.queryUnsignedCount("73"));
        assertEquals(2, shopSamples.queryAccountedCount("73"));
        // a sample without a place is left out of the places
        assertEquals(Collections.singleton("L1"), samples.queryAllGoodsInGoodsPosition("73", 1).keySet());
        assertEquals(2, shopSamples.queryAllGoodsInGoodsPosition("73", 1).get("L1").size());
        // State 0 holds only s3, and its empty place is skipped, so the map is empty.
        assertTrue(samples.queryAllGoodsInGoodsPosition("73", 0).isEmpty());

        samples.updateProductLocationId(batch.get(2), "L9");
        shopSamples.updateProductLocationId(batch.get(2), "L9");
        // s3 is found by id with its new place.
        assertEquals("L9", samples.query("s3").productLocationId);
        assertEquals("L9", shopSamples.query("s3").productLocationId);

        // another user's clearing leaves these rows
        signIn("74");
        samples.deleteAll();
        shopSamples.deleteAll();
        // User 74's deleteAll touched none of user 73's rows, so the two state-1 samples remain.
        assertEquals(2, samples.queryAllGoods("73", 1).size());
        assertEquals(2, shopSamples.queryAllGoods("73", 1).size());
    }
}
