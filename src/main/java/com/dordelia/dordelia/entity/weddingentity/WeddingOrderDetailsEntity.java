/*
 * Holds one wedding-goods order as read from a reply: order number and state codes, the store, the
 * receiver and address, the amounts, and the goods lines as nested ListBean items. Every field is
 * private, and there are only getters, with no setters or constructor arguments. Values must
 * therefore be put in by whatever fills the fields directly, and callers only read them.
 */
package com.dordelia.dordelia.entity.weddingentity;

import java.util.List;

/**
 * Details of one wedding-goods order, parsed from the "data" of the reply. Amounts are text.
 */
public class WeddingOrderDetailsEntity {

    private String id;
    private String order_num;
    /**
     * The order's state code ("10", "70", ...).
     */
    private String status;
    private String state_content;
    /**
     * "2" when the order can be deleted.
     */
    private String del_status;
    private String store_name;
    private String appKey;
    private String groupId;
    private String aid;
    /**
     * The receiver.
     */
    private String name;
    private String phone;
    private String delevery_address;
    private String remark;
    /**
     * Each amount from totle_price to real_amount is a string, so a caller must parse it before
     * doing any arithmetic and must handle empty or non-numeric text.
     */
    private String totle_price;
    private String coupon_price;
    private String deduction_price;
    private String freight;
    private String real_amount;
    /**
     * getList hands back this same list object, not a copy, so a change made by a caller shows up
     * in the entity too.
     */
    private List<ListBean> list;

    public String getId() {
        return id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getStatus() {
        return status;
    }

    public String getState_content() {
        return state_content;
    }

    public String getDel_status() {
        return del_status;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getAid() {
        return aid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getDelevery_address() {
        return delevery_address;
    }

    public String getRemark() {
        return remark;
    }

    public String getTotle_price() {
        return totle_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getDeduction_price() {
        return deduction_price;
    }

    public String getFreight() {
        return freight;
    }

    public String getReal_amount() {
        return real_amount;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One goods line of the order.
     */
    public static class ListBean {

        /**
         * Price and count of a line are text as well, so they need parsing before they can be
         * multiplied or summed.
         */
        private String goods_code;
        private String name;
        /**
         * The chosen variant, as text.
         */
        private String porper_info;
        private String price;
        private String count;
        private String picture_cover;
        /**
         * After-sale state of the line ("已退款", "申请售后") or empty.
         */
        private String state_content;

        public String getGoods_code() {
            return goods_code;
        }

        public String getName() {
            return name;
        }

        public String getPorper_info() {
            return porper_info;
        }

        public String getPrice() {
            return price;
        }

        public String getCount() {
            return count;
        }

        public String getPicture_cover() {
            return picture_cover;
        }

        public String getState_content() {
            return state_content;
        }
    }
}
