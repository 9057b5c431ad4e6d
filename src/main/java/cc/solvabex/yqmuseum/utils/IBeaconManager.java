/*
 * Static helpers for stored beacon records. Every call gets the shared SQLiteHelper for the App
 * instance and forwards to its IBeacon DAO, which replaces the stored list, counts rows, or finds
 * one record by its Sn string.
 */
package cc.solvabex.yqmuseum.utils;

import cc.solvabex.yqmuseum.App;
import cc.solvabex.yqmuseum.bean.IBeaconBean;
import cc.solvabex.yqmuseum.dao.SQLiteHelper;

import java.util.List;

public class IBeaconManager {
    public static boolean updateIBeacon(List<IBeaconBean> dataList) {
        return SQLiteHelper.getInstance(App.getInstance()).getIBeaconDao().replaceTabs(dataList);
    }

    public static boolean hasIBeacon() {
        return SQLiteHelper.getInstance(App.getInstance()).getIBeaconDao().getIBeaconCount() > 0;
    }

    public static IBeaconBean getIBeaconBySn(String iBeaconSn) {
        return SQLiteHelper.getInstance(App.getInstance()).getIBeaconDao().queryIBeaconBySn(iBeaconSn);
    }
}
