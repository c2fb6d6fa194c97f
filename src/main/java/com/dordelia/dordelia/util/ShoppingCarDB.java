/*
 * Keeps the shopping cart as ShoppingCarP rows in a SQLite database named "shopping_car", through
 * one static xUtils DbUtils handle. init must run before any other method, or the handle is still
 * null and each call fails with a NullPointerException. Each operation catches DbException, logs
 * it and carries on, so callers see an empty list, a null or no change instead of an error. add
 * merges duplicate items by summing their quantities and then calls updata.
 */
package com.dordelia.dordelia.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.socks.library.KLog;
import com.dordelia.dordelia.entity.ShoppingCarP;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车数据库
 */
public class ShoppingCarDB {

	/**
	 * 数据库操作工具类
	 */
	private static DbUtils db;
	public static void init(Context context){
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
		config.setDbName("shopping_car");
		config.setDbVersion(1);
		db = DbUtils.create(config);
	}
	/**
	 * 增加数据，已有相同商品时累加数量
	 * @param shoppingCar
	 */
	public static void add(ShoppingCarP shoppingCar){
		try {
			// An entry counts as a duplicate only if s_id, attribute and name all match. The same
			// s_id with a different attribute is stored as its own row.
			ShoppingCarP itemCar = db.findFirst(Selector.from(ShoppingCarP.class).where("s_id","=",shoppingCar.getS_id()).
					and("attribute","=",shoppingCar.getAttribute()).and("name","=",shoppingCar.getName()));
			if(itemCar == null){
				db.save(shoppingCar);
			}else{
				// Quantities are stored as strings, so an existing "2" plus an added "3" becomes
				// "5". A non-numeric value throws NumberFormatException, which is not caught here.
				itemCar.setNum(Integer.parseInt(itemCar.getNum())+Integer.parseInt(shoppingCar.getNum())+"");
				// The stored row is updated, and the argument object itself is not saved.
				updata(itemCar);
			}
			
		} catch (DbException e) {
			e.printStackTrace();
			KLog.e("购物车添加失败 ： " + e.getMessage());
		}
	}
	/**
	 * 删除某条数据
	 * @param id
	 */
	public static void delete(int id){
		try {
			// The id passed is the row's primary key, not the item's s_id.
			db.deleteById(ShoppingCarP.class, id);
		} catch (DbException e) {
			e.printStackTrace();
			KLog.e("购物车删除失败 ： " + e.getMessage());
		}		
	}
	/**
	 * 删除所有数据
	 */
	public static void deleteAll(){
		try {
			db.deleteAll(ShoppingCarP.class);
		} catch (DbException e) {
			e.printStackTrace();
			KLog.e("购物车清空失败 ： " + e.getMessage());
		}		
	}
	/**
	 * 查询所有数据
	 */
	public static ArrayList<ShoppingCarP> findAll() {
		ArrayList<ShoppingCarP> localList = new ArrayList<ShoppingCarP>();
		try {
			List<ShoppingCarP> list = db.findAll(ShoppingCarP.class);
			// The library can return null rather than an empty list, so it is checked before
			// copying.
			if (list != null) {
				localList.addAll(list);
			}
		} catch (DbException e) {
			e.printStackTrace();
			KLog.e("购物车查找全部失败 ： " + e.getMessage());
		}
		// Callers get an empty list, never null, both when the cart is empty and when the query
		// failed.
		return localList;
	}
	/**
	 * 根据s_id查找一条数据
	 * 
	 * @param s_id
	 */
	public static ShoppingCarP findById(String s_id) {
		ShoppingCarP shoppingCar = null;
		try {
			// Only the first row with this s_id is returned, even when several rows share it with
			// different attributes or names. Returns null when there is no match or the query
			// fails.
			shoppingCar = db.findFirst(Selector.from(ShoppingCarP.class).where("s_id", "=", s_id));
		} catch (DbException e) {
			e.printStackTrace();
			KLog.e("查找id失败 ： " + e.getMessage());
		}
		return shoppingCar;
	}
	/**
	 * 更新一条数据
	 * 
	 * @param shoppingCar
	 */
	public static void updata(ShoppingCarP shoppingCar) {
		try {
			// The row to change is found by the entity's primary key.
			db.update(shoppingCar);
		} catch (DbException e) {
			e.printStackTrace();
			KLog.e("更新失败 ： " + e.getMessage());
		}
	}
}
