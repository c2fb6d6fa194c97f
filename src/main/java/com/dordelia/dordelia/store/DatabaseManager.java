/*
 * Static wrapper around one xUtils DbManager for a local "mall" database that stores cart items,
 * product collections, store collections, shopping collections and messages. initDb must run
 * before any other method, because every method dereferences the shared static db field. Some
 * methods pass DbException on to the caller. Others catch it, log it, and return an empty list or
 * null instead. getCommodityList does more than read rows: it groups stored cart items by type and
 * wraps each group with header, footer, empty and advisory marker rows, and getCommodityCount sums
 * quantities over that built list.
 */
package com.dordelia.dordelia.store;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.CollectionEntity;
import com.dordelia.dordelia.entity.CollectionShoppingEntity;
import com.dordelia.dordelia.entity.CollectionStoreEntity;
import com.dordelia.dordelia.entity.ShoppingCommodityEntiy;
import com.dordelia.dordelia.entity.ShoppingMessageEntity;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import com.log.util.Logger;

public class DatabaseManager {

    /**
     * Shared connection, assigned once by initDb and null until then; all methods below read it
     * without a null check.
     */
    private static DbManager db;
    public static void initDb() {
        // The null guard makes initDb safe to call repeatedly; only the first call's configuration
        // is used.
        if (db == null) {
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                    .setDbName("mall")    //设置数据库名
                    .setDbVersion(4)   //设置数据库版本
                    .setAllowTransaction(true)
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        // The listener body is empty, so no migration code of its own runs when
                        // the stored version differs from 4.
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {


                        }
                    });     //设置数据库升级监听器
            db = x.getDb(daoConfig);
        }
    }
    /***********************************与购物车相关*********************************************/
    /**
     * 保存商品
     */
    public static void saveCommodity(ShoppingCommodityEntiy entiy) throws DbException {
        Logger.e(entiy.getGoods_code());
        // saveOrUpdate inserts a new row or replaces the row with the same id, so saving the same
        // cart item twice updates it rather than adding a duplicate.
        db.saveOrUpdate(entiy);
    }

    /**
     * 删除商品
     */
    public static void deleteCommodity(ShoppingCommodityEntiy entiy){
        try {
            // Deletes by getCode(), so the item's code acts as its key; the toast only appears on
            // success, and a failure is logged without telling the caller.
            db.deleteById(ShoppingCommodityEntiy.class,entiy.getCode());
            ToastUtil.show("删除成功");
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e("购物车删除失败 ： " + e.getMessage());
        }
    }

    /**
     * 查找商品
     */
    public static ShoppingCommodityEntiy findCommodity(String code) throws DbException {
        // Primary-key lookup by code; DbException goes to the caller.
        return db.findById(ShoppingCommodityEntiy.class,code);
    }

    /**
     * 清空购物车
     */
    public static void clearCommodities(){
        try {
            // Removes every cart row; a failure is only logged.
            db.delete(ShoppingCommodityEntiy.class);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e("购物车清空失败 ： " + e.getMessage());
        }
    }

    /**
     * 查找所有商品
     */
    public static ArrayList<ShoppingCommodityEntiy> getCommodityList(){
        // The result is assembled from two buckets. Stored items of type 2 go to signList, type 4
        // to normalList, and any other stored type is left out of the result.
        ArrayList<ShoppingCommodityEntiy> entiyList = new ArrayList<>();
        ArrayList<ShoppingCommodityEntiy> signList = new ArrayList<>();
        ArrayList<ShoppingCommodityEntiy> normalList = new ArrayList<>();
        try {
            List<ShoppingCommodityEntiy> dbList = db.findAll(ShoppingCommodityEntiy.class);
            if (dbList != null) {
                for (ShoppingCommodityEntiy entiy : dbList) {
                    // Example: stored types [2, 4, 2, 7] give signList of two items and normalList
                    // of one, with the type 7 row skipped; the result is types [9, 2, 2, 3, 1, 4,
                    // 5, 6], eight rows.
                    if (entiy.getType() == 2) {
                        signList.add(entiy);
                    }

                    if(entiy.getType() == 4){
                        normalList.add(entiy);
                    }
                }
            }
        } catch (DbException e) {
            // If findAll throws, no item has been added yet, so both buckets are empty and the
            // result becomes just the empty row and the advisory row.
            e.printStackTrace();
            Logger.e("购物车查找全部失败 ： " + e.getMessage());
        }

        if (signList.size() != 0) {
            // Header row of type 9 carries a drawable resource id turned into a string in its pic
            // field; the matching footer below has type 3.
            ShoppingCommodityEntiy starShoppingHead = new ShoppingCommodityEntiy();
            starShoppingHead.setType(9);
            starShoppingHead.setPic(R.drawable.star_shopping_mall + "");
            entiyList.add(starShoppingHead);

            entiyList.addAll(signList);

            ShoppingCommodityEntiy starShoppingFooter = new ShoppingCommodityEntiy();
            starShoppingFooter.setType(3);
            entiyList.add(starShoppingFooter);
        }
        if(normalList.size() != 0){
            // Same wrapping for the type 4 group, with header type 1 and footer type 5.
            ShoppingCommodityEntiy starShoppingHead = new ShoppingCommodityEntiy();
            starShoppingHead.setType(1);
            starShoppingHead.setPic(R.drawable.normal_shopping_mall + "");
            entiyList.add(starShoppingHead);

            entiyList.addAll(normalList);

            ShoppingCommodityEntiy starShoppingFooter = new ShoppingCommodityEntiy();
            starShoppingFooter.setType(5);
            entiyList.add(starShoppingFooter);
        }

        if (signList.size() == 0 && normalList.size() == 0) {
            // A type 8 placeholder is added only when neither group has items.
            ShoppingCommodityEntiy empty = new ShoppingCommodityEntiy();
            empty.setType(8);
            entiyList.add(empty);
        }


        // The type 6 advisory row is always appended last, so the returned list always holds at
        // least two rows.
        ShoppingCommodityEntiy advisory = new ShoppingCommodityEntiy();
        advisory.setType(6);
        advisory.setPic(R.drawable.shopping_advisory + "");
        entiyList.add(advisory);
        return entiyList;
    }

    /**
     * 获取购物车实时的商品总数量
     */
    public static int getCommodityCount(){
        int count = 0;

        // Sums getNum over every row getCommodityList returns, which includes the marker rows it
        // creates and excludes stored items whose type is neither 2 nor 4.
        List<ShoppingCommodityEntiy> list = getCommodityList();
        if (list.size() != 0) {
            for (ShoppingCommodityEntiy entiy : list) {
                count += entiy.getNum();
            }
        }

        return count;
    }
    /**************************************收藏**************************************************/
    /**
     * 查找所有收藏
     */
    public static ArrayList<CollectionEntity> getCollections(){
        ArrayList<CollectionEntity> list = new ArrayList<>();

        try {
            // Copies into a new list; on failure the list stays empty.
            List<CollectionEntity> dbList = db.findAll(CollectionEntity.class);
            if (dbList != null){
                list.addAll(dbList);
            }
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e("收藏查找全部失败 ： " + e.getMessage());
        }

        return list;
    }

    /**
     * 添加商品收藏
     */
    public static void saveCollection(CollectionEntity entity) throws DbException {
        // Plain save, unlike saveCommodity's saveOrUpdate; any DbException goes to the caller.
        db.save(entity);
    }

    /**
     * 删除商品收藏
     */
    public static void deleteCollection(CollectionEntity entity) throws DbException {
        // Deletes by goods code, which therefore serves as the collection's key.
        db.deleteById(CollectionEntity.class,entity.getGoods_code());
    }

    /**
     * 清空收藏
     */
    public static void clearCollections() throws DbException {
        db.delete(CollectionEntity.class);
    }

    /**
     * 查询收藏
     */
    public static CollectionEntity findCollection(CollectionEntity entity){

        CollectionEntity temp = null;

        try {
            // On DbException the error is logged and temp stays null.
            temp = db.findById(CollectionEntity.class, entity.getGoods_code());
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e("查询失败 : " + e.getMessage());
        }

        return temp;
    }

    /**********************************************商店收藏************************************************/
    /**
     * 添加商店收藏
     * @throws DbException
     */
    public static void saveStoreCollection(CollectionStoreEntity entity) throws DbException {

        db.save(entity);
    }

    /**
     * 删除商店收藏
     * @throws DbException
     */
    public static void deleteStoreCollection(CollectionStoreEntity entity) throws DbException {
        // Deletes by the entity object passed in, not by an id as deleteCollection does.
        db.delete(entity);
    }

    /**
     * 清空商店收藏
     * @throws DbException
     */
    public static void clearStoreCollections() throws DbException {
        db.delete(CollectionStoreEntity.class);
    }

    /**
     * 获取商店收藏
     * @throws DbException
     */
    public static List<CollectionStoreEntity> getStoreCollections() throws DbException {
        List<CollectionStoreEntity> list = db.findAll(CollectionStoreEntity.class);
        // A null result from findAll is replaced with an empty list, so callers can always
        // iterate.
        if (list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 获取商品收藏
     * @throws DbException
     */
    public static List<CollectionShoppingEntity> getShoppingCollections() throws DbException {

        List<CollectionShoppingEntity> list = db.findAll(CollectionShoppingEntity.class);
        if (list == null){
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * 删除商品收藏
     * @throws DbException
     */
    public static void deleteShoppingCollection(CollectionShoppingEntity entity) throws DbException {

        db.delete(entity);
    }

    /**
     * 查询商品收藏
     * @throws DbException
     */
    public static CollectionShoppingEntity findShoppingCollection(String code) throws DbException {

        // Primary-key lookup by code; DbException goes to the caller.
        return db.findById(CollectionShoppingEntity.class,code);
    }

    /**
     * 保存商品收藏
     * @throws DbException
     */
    public static void saveShoppingCollection(CollectionShoppingEntity entity) throws DbException {
        db.save(entity);
    }

    /**
     * 清空商品收藏
     * @throws DbException
     */
    public static void clearShoppingCollections() throws DbException {
        db.delete(CollectionShoppingEntity.class);
    }

    /***********************************消息*******************************************************/
    /**
     * 获取所有消息
     */
    public static List<ShoppingMessageEntity> getShoppingMessages() throws DbException {
        List<ShoppingMessageEntity> list = db.findAll(ShoppingMessageEntity.class);
        // Same null-to-empty-list rule as the other list getters.
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * 查找消息
     */
    public static ShoppingMessageEntity findShoppingMessage(String id) throws DbException {

        return db.findById(ShoppingMessageEntity.class, id);
    }

    /**
     * 存储消息
     *
     * @throws DbException
     */
    public static void saveShoppingMessage(ShoppingMessageEntity entity) throws DbException {
        // Inserts the message, then logs; a DbException skips the log and goes to the caller.
        db.save(entity);
        Logger.e("添加成功！");
    }

    /**
     * 删除消息
     */
    public static void deleteShoppingMessage(String id) {

        try {
            // Deletes by id; a failure is logged and not reported to the caller.
            db.deleteById(ShoppingMessageEntity.class, id);
            Logger.e("删除成功");
        }catch (DbException e){
            e.printStackTrace();
            Logger.e("购物车删除失败 ： " + e.getMessage());
        }

    }
}
