/*
 * Tests LiteOrmManager's save, update, delete and query calls on two model classes: TestData,
 * whose key the manager assigns, and Expert, whose key the caller sets. Each test saves rows, then
 * reads them back through queryWhereOrderDesc or queryWhere and checks the row count and field
 * values. Every query filters on a uid or imId used by one test alone, so rows left by other tests
 * never match.
 */
package com.raltania.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltania.client.module.Expert;
import com.raltania.client.module.TestData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Objects stored through the @Table/@Column/@PrimaryKey annotations.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteOrmManagerTest {

    /** Each test uses its own uid: the database lives on across tests. */
    private static TestData sugar(String uid, float value, long collectionTime) {
        // Builds a row with saveType 4, which the ordering test filters on; manual is true so the
        // first test can check that a boolean survives the round trip.
        TestData data = new TestData();
        data.saveType = 4;
        data.uid = uid;
        data.value = value;
        data.collectionTime = collectionTime;
        data.manual = true;
        return data;
    }

    @Test
    public void saveAssignsTheAutoIncrementKeyAndQueryReadsTheFieldsBack() {
        TestData data = sugar("save", 5.6f, 1000);
        // save is expected to write the key it generates back into the same object, so saveId is
        // positive afterwards and the next query can use it.
        LiteOrmManager.getInstance().save(data);
        assertTrue(data.saveId > 0);

        // The ? placeholders are bound in order from the array, so saveId goes in as a string;
        // rows are ordered by collectionTime, newest first.
        List<TestData> list = LiteOrmManager.getInstance().queryWhereOrderDesc(TestData.class,
                "saveId=? and uid=?", new String[]{data.saveId + "", "save"}, "collectionTime");
        assertEquals(1, list.size());
        // Floats are compared within a small tolerance.
        assertEquals(5.6f, list.get(0).value, 0.0001f);
        assertTrue(list.get(0).manual);
    }

    @Test
    public void queryOrdersNewestFirstAndUpdateRewritesTheRow() {
        TestData older = sugar("order", 5.0f, 1000);
        TestData newer = sugar("order", 6.0f, 2000);
        LiteOrmManager.getInstance().save(older);
        LiteOrmManager.getInstance().save(newer);
        older.value = 4.5f;
        // update finds the row by the key that save set on this same object; the row must then
        // hold 4.5 instead of 5.0.
        LiteOrmManager.getInstance().update(older);

        List<TestData> list = LiteOrmManager.getInstance().queryWhereOrderDesc(TestData.class,
                "saveType=? and uid=?", new String[]{"4", "order"}, "collectionTime");
        // Two rows, not three, so update rewrote the older row instead of adding one.
        assertEquals(2, list.size());
        // The row with collectionTime 2000 (value 6.0) comes first and the row with 1000 (value
        // 4.5 after the update) comes second.
        assertEquals(6.0f, list.get(0).value, 0.0001f);
        assertEquals(4.5f, list.get(1).value, 0.0001f);
    }

    @Test
    public void deleteRemovesOnlyTheMatchingRows() {
        LiteOrmManager.getInstance().save(sugar("delete1", 5.0f, 1000));
        LiteOrmManager.getInstance().save(sugar("delete2", 6.0f, 2000));

        LiteOrmManager.getInstance().deleteWhereExact(TestData.class, "uid=?", new String[]{"delete1"});
        // queryWhere is given one column and both uids, so one result means delete1 went and
        // delete2 stayed.
        List<TestData> left = LiteOrmManager.getInstance().queryWhere(TestData.class, "uid", new String[]{"delete1", "delete2"});
        assertEquals(1, left.size());
        assertEquals("delete2", left.get(0).uid);
    }

    @Test
    public void ownKeyIsKeptAndQueryWhereMatchesAColumn() {
        Expert expert = new Expert();
        expert.id = "e1";
        expert.imId = "im-7";
        expert.name = "Dr. Li";
        // Expert's id is set here instead of being generated, and the test checks that it comes
        // back unchanged.
        LiteOrmManager.getInstance().save(expert);

        List<Expert> list = LiteOrmManager.getInstance().queryWhere(Expert.class, "imId", new String[]{"im-7"});
        assertEquals(1, list.size());
        assertEquals("e1", list.get(0).id);
        assertEquals("Dr. Li", list.get(0).name);
    }
}
