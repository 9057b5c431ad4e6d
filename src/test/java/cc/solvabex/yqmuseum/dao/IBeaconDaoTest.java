/*
 * Checks the beacon table through the DAO that the SQLiteHelper singleton hands out, running on
 * Robolectric. A replace swaps out the whole stored list. A count and a lookup by serial read the
 * list back. An empty or failing replace leaves the earlier rows as they were. Each test starts on
 * a table that the @Before hook has emptied.
 */
package cc.solvabex.yqmuseum.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cc.solvabex.yqmuseum.bean.IBeaconBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IBeaconDaoTest {

    /**
     * Fills only the fields these tests read. The name is a fixed prefix plus the id, so a lookup
     * shows which row came back: id 3 gives the prefix followed by 3.
     */
    private static IBeaconBean beacon(int id, String sn, int spId, String floor) {
        IBeaconBean bean = new IBeaconBean();
        bean.id = id;
        bean.sn = sn;
        bean.spId = spId;
        bean.name = "展品" + id;
        bean.floor = floor;
        return bean;
    }

    /**
     * SQLiteHelper is a singleton that outlives each test's application, with the beacons an
     * earlier test's main screen stored: start from an empty table.
     */
    @Before
    public void emptyTable() {
        SQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete(IBeaconDao.TABLE_NAME, null, null);
    }

    @Test
    public void replaceCountAndFindBySn() {
        IBeaconDao dao = SQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).getIBeaconDao();
        assertTrue(dao.replaceTabs(Arrays.asList(beacon(1, "0117C5A3F2B0", 11, "1"), beacon(2, "0117C5A3F2B1", 12, ""))));
        // The second replace drops the first batch instead of adding to it. The count is 2, not 4,
        // and the first batch's serial ...B0 is no longer found.
        assertTrue(dao.replaceTabs(Arrays.asList(beacon(3, "0117C5A3F2B2", 13, "2"), beacon(4, "0117C5A3F2B3", 14, ""))));
        assertEquals(2, dao.getIBeaconCount());

        IBeaconBean found = dao.queryIBeaconBySn("0117C5A3F2B2");
        assertEquals(13, found.spId);
        assertEquals("展品3", found.name);
        assertEquals("2", found.floor);
        // A serial that is not in the table gives null, not an empty bean.
        assertNull(dao.queryIBeaconBySn("0117C5A3F2B0"));
    }

    @Test
    public void emptyOrFailedReplaceKeepsTheOldList() {
        IBeaconDao dao = SQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).getIBeaconDao();
        dao.replaceTabs(Collections.singletonList(beacon(1, "A1", 11, "")));

        // An empty list gives false. The count and spId checks below show it did not clear the
        // table either.
        assertFalse(dao.replaceTabs(Collections.<IBeaconBean>emptyList()));
        // two rows with one _id: the second insert fails and the whole batch rolls back
        assertFalse(dao.replaceTabs(Arrays.asList(beacon(5, "B1", 21, ""), beacon(5, "B2", 22, ""))));
        // Only the single row stored before the two refused calls is left, still with spId 11.
        assertEquals(1, dao.getIBeaconCount());
        assertEquals(11, dao.queryIBeaconBySn("A1").spId);
    }
}
