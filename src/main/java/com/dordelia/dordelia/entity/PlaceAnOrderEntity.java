/*
 * Serves every kind of row in the order-confirmation list with one flat bean, so address, store
 * headers, goods lines and summaries sit in one sequence and type tells them apart. Every field
 * has a setter, so rows can be built and edited in code rather than only read. The money values
 * are text except subtotal, which is a double and has to be kept in step with total, max_price and
 * fare by whoever changes them.
 */
package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * One row of the order-confirmation list: type 4 is the delivery address, 1 a store header, 2 one
 * goods line and 3 the store's summary (coupons, fare, totals, buyer's message). Each row uses only
 * the fields of its type. subtotal is total - max_price + fare; max_id and max_price are "-1" when
 * no coupon is applied.
 */
public class PlaceAnOrderEntity {

    /**
     * Decides which of the other fields carry meaning; a row left at the int default of 0 matches
     * none of the four kinds.
     */
    private int type;
    private String id;
    /**
     * These six fields carry the recipient and address parts used by the type 4 row.
     */
    private String name;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String detail;
    private String store_id;
    private String store_name;
    private int is_delivery;
    private String goods_code;
    private String price;
    private String proper_info;
    private String pic;
    /**
     * Quantity as text, like price, so a line amount needs both parsed; nothing here keeps them
     * consistent with total.
     */
    private String num;
    private String code;
    /**
     * The coupons offered on a store's summary row; max_id and max_price describe the one applied,
     * so switching coupons means updating both together and then subtotal.
     */
    private List<CoupinList> coupon_list;
    private String max_id;
    private String coupons_id;
    private String max_price;
    private String fare;
    /**
     * An int, unlike num, so it can be shown or compared without parsing.
     */
    private int commodity_count;
    private String total;
    /**
     * The only money field held as a number, so it must be recomputed whenever total, max_price or
     * fare changes, e.g. total "100", max_price "10" and fare "8" give 98.0. As a double it can
     * carry binary rounding, such as 0.1 + 0.2 giving 0.30000000000000004, so format it before
     * display.
     */
    private double subtotal;
    /**
     * The buyer's message for a summary row; null until setMessage is called.
     */
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getIs_delivery() {
        return is_delivery;
    }

    public void setIs_delivery(int is_delivery) {
        this.is_delivery = is_delivery;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<CoupinList> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<CoupinList> coupon_list) {
        this.coupon_list = coupon_list;
    }

    public String getMax_id() {
        return max_id;
    }

    public void setMax_id(String max_id) {
        this.max_id = max_id;
    }

    public void setCoupons_id(String coupons_id) {
        this.coupons_id = coupons_id;
    }

    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public int getCommodity_count() {
        return commodity_count;
    }

    public void setCommodity_count(int commodity_count) {
        this.commodity_count = commodity_count;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A coupon the store's goods can use.
     */
    public static class CoupinList {

        /**
         * Coupons offer only getters, so a coupon is read as received and cannot be edited in
         * place.
         */
        private String id;
        private String price;
        private String full;
        private String amount;
        private String coupon_type;
        private String object_name;
        /**
         * Both times are text, and nothing here checks that begin_time comes before end_time or
         * that the coupon is still valid.
         */
        private String begin_time;
        private String end_time;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getFull() {
            return full;
        }

        public String getAmount() {
            return amount;
        }

        public String getCoupon_type() {
            return coupon_type;
        }

        public String getObject_name() {
            return object_name;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
