/*
 * Holds one goods line (goods, chosen quantity, price, spec text and picture, owning store, stock
 * and listing status), mapped by the xUtils database layer to the table ShoppingCommodityTab and
 * passed between Android components as a Parcelable. Every field except id is a table column; all
 * fields, id included, travel through the parcel. writeToParcel and the Parcel constructor must
 * stay in the same field order, and CREATOR is how the platform rebuilds an instance from a
 * parcel. getStore_id never returns null or empty, because those cases become "0".
 */
package com.dordelia.dordelia.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The column named code is the id column (isId = true), so it is the row key; the other annotated
 * fields are plain columns.
 */
@Table(name = "ShoppingCommodityTab")
public class ShoppingCommodityEntiy implements Parcelable, Comparable {

    /**
     * The platform calls createFromParcel to rebuild an instance, which hands the parcel to the
     * protected constructor; newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<ShoppingCommodityEntiy> CREATOR = new Parcelable.Creator<ShoppingCommodityEntiy>() {
        @Override
        public ShoppingCommodityEntiy createFromParcel(Parcel source) {
            return new ShoppingCommodityEntiy(source);
        }

        @Override
        public ShoppingCommodityEntiy[] newArray(int size) {
            return new ShoppingCommodityEntiy[size];
        }
    };
    @Column(name = "code", isId = true)
    private String code;//主键编号
    @Column(name = "goods_code")
    private String goods_code; //商品编号
    @Column(name = "num")
    private int num; //数量
    /**
     * Stored as a boolean column, but parcelled as a byte: 1 for true, 0 for false.
     */
    @Column(name = "is_choose")
    private boolean is_choose;//是否选择
    @Column(name = "price")
    private double price; //价格
    @Column(name = "proper_info")
    private String proper_info; //属性详情简介 多规格
    @Column(name = "pic")
    private String pic; //商品规格图片
    @Column(name = "goods_name")
    private String goods_name;  //商品名称
    @Column(name = "free_express_amount")
    private double free_express_amount;  //商品包邮金额
    @Column(name = "store_name")
    private String store_name;  //商品所属的店铺名称
    @Column(name = "store_id")
    private String store_id;  //商品所属的店铺id
    /**
     * Kept as a String rather than a boolean; this class does not interpret its values.
     */
    @Column(name = "is_free")
    private String is_free;  //店铺是否免邮
    private String id;
    @Column(name = "is_new")
    private String is_new;
    @Column(name = "type")
    private int type;
    /**
     * Stock is held as text; nothing in this class parses it as a number.
     */
    @Column(name = "stock")
    private String stock; //库存
    @Column(name = "status")
    private String status; //上下架状态

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getProper_info() {
        return proper_info;
    }

    public void setProper_info(String proper_info) {
        this.proper_info = proper_info;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        int a = Integer.parseInt(((ShoppingCommodityEntiy) o).getStore_id());
        return a;
    }

    public boolean is_choose() {
        return is_choose;
    }

    public void setIs_choose(boolean is_choose) {
        this.is_choose = is_choose;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getFree_express_amount() {
        return free_express_amount;
    }

    public void setFree_express_amount(double free_express_amount) {
        this.free_express_amount = free_express_amount;
    }

    /**
     * A null or empty store_id reads as "0", so a caller that parses the result, such as
     * compareTo, gets the number 0 instead of an exception. A non-numeric store id is still
     * returned unchanged and would fail Integer.parseInt.
     */
    public String getStore_id() {
        return TextUtils.isEmpty(store_id)?"0":store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The no-argument constructor lets an empty instance be created and then filled through the
     * setters.
     */
    public ShoppingCommodityEntiy() {
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in the Parcel constructor field for field. Adding,
     * removing or reordering one side shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.goods_code);
        dest.writeInt(this.num);
        // Parcel has no boolean write here, so the flag goes out as one byte; the constructor
        // treats any nonzero byte as true.
        dest.writeByte(this.is_choose ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.price);
        dest.writeString(this.proper_info);
        dest.writeString(this.pic);
        dest.writeString(this.goods_name);
        dest.writeDouble(this.free_express_amount);
        dest.writeString(this.store_name);
        // The raw field is written, not getStore_id(), so a null store id stays null across the
        // parcel and only turns into "0" when it is read through the getter.
        dest.writeString(this.store_id);
        dest.writeString(this.is_free);
        dest.writeString(this.id);
        dest.writeString(this.is_new);
        dest.writeInt(this.type);
        dest.writeString(this.stock);
        dest.writeString(this.status);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; CREATOR is the caller. Swapping two
     * reads of the same type, for example proper_info and pic, would silently exchange their
     * values.
     */
    protected ShoppingCommodityEntiy(Parcel in) {
        this.code = in.readString();
        this.goods_code = in.readString();
        this.num = in.readInt();
        this.is_choose = in.readByte() != 0;
        this.price = in.readDouble();
        this.proper_info = in.readString();
        this.pic = in.readString();
        this.goods_name = in.readString();
        this.free_express_amount = in.readDouble();
        this.store_name = in.readString();
        this.store_id = in.readString();
        this.is_free = in.readString();
        this.id = in.readString();
        this.is_new = in.readString();
        this.type = in.readInt();
        this.stock = in.readString();
        this.status = in.readString();
    }
}
