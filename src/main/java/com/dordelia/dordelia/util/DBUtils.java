/*
 * Keeps the local shopping cart in an xUtils SQLite database of ShoppingCarP rows, which are
 * matched by s_id and attribute. initDb must run first, because every other method uses the static
 * db it sets. Writes merge into an existing matching row, and reads copy all rows into a new list.
 * Database failures are logged rather than thrown.
 */
package com.dordelia.dordelia.util;

import com.socks.library.KLog;
import com.dordelia.dordelia.entity.ShoppingCarP;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DBUtils {
    protected static DbManager db;

    public static void initDb() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("xutils3_db")
                .setDbVersion(1)
                .setAllowTransaction(true)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
        // Until this runs db is null, and the other methods fail with a NullPointerException that
        // their DbException handlers do not catch.
        db = x.getDb(daoConfig);
    }

    public static void saveOrUpdate(ShoppingCarP ae) {
        try {
            List<ShoppingCarP> scps = db.selector(ShoppingCarP.class)
                    .where("s_id", "=", ae.getS_id())
                    .and("attribute", "=", ae.getAttribute())
                    .findAll();
            if (scps != null && scps.size() != 0) {
                ShoppingCarP ss = scps.get(0);
                if (ss.getS_id().equals(ae.getS_id()) && ss.getAttribute().equals(ae.getAttribute())) {
                    // A num of exactly "1" adds to the stored count, and any other value replaces
                    // it: stored "3" plus "1" gives "4", while an incoming "5" sets it to "5". A
                    // non-numeric num throws NumberFormatException, which is not caught here.
                    if (ae.getNum().equals("1")) {
                        ss.setNum("" + (Integer.parseInt(ss.getNum()) + Integer.parseInt(ae.getNum())));
                    } else {
                        ss.setNum(ae.getNum());
                    }
                    db.saveOrUpdate(ss);
                    KLog.e("更新成功 " + ss.getName());
                    return;
                }
            }
            // Reached when no row matches, so ae is stored as a new entry.
            db.saveOrUpdate(ae);
            ToastUtil.show("添加成功");
        } catch (DbException e) {
            e.printStackTrace();
            KLog.e("购物车添加失败 ： " + e.getMessage());
        }
    }

    public static void delete(ShoppingCarP ae) {
        try {
            ArrayList<ShoppingCarP> scps = findAll();
            for (ShoppingCarP scp : scps) {
                // Only the first matching row is removed, and the success toast shows even when
                // nothing matched.
                if (scp.getS_id().equals(ae.getS_id()) && scp.getAttribute().equals(ae.getAttribute())) {
                    db.delete(scp);
                    break;
                }
            }
            ToastUtil.show("删除成功");
        } catch (DbException e) {
            e.printStackTrace();
            KLog.e("购物车删除失败 ： " + e.getMessage());
        }
    }

    public static void deleteAll() {
        try {
            db.delete(ShoppingCarP.class);
            KLog.e("购物车清空");
        } catch (DbException e) {
            e.printStackTrace();
            KLog.e("购物车清空失败 ： " + e.getMessage());
        }
    }


    public static ArrayList<ShoppingCarP> findAll() {
        ArrayList<ShoppingCarP> aList = new ArrayList<>();
        try {
            List<ShoppingCarP> ls = db.findAll(ShoppingCarP.class);
            if (ls != null) {
                aList.addAll(ls);
            }
        } catch (DbException e) {
            e.printStackTrace();
            KLog.e("购物车查找全部失败 ： " + e.getMessage());
        }
        // The list is never null: it is empty when the table has no rows or the query fails, so
        // callers can iterate without a check.
        return aList;
    }

    public static int getNum() {
        final List<ShoppingCarP> ls = findAll();
        int num = 0;
        if (ls.size() != 0) {
            for (ShoppingCarP scp : ls) {
                // Sums the num strings across rows, so rows "2" and "3" give 5, and an empty cart
                // gives 0.
                num += Integer.parseInt(scp.getNum());
            }
        }
        return num;
    }
}
