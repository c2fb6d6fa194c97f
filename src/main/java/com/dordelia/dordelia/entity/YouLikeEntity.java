package com.dordelia.dordelia.entity;

/**
 * A goods item recommended to the user ("you may like"). Prices and bond are text; a bond above 0
 * shows the guarantee mark.
 */
public class YouLikeEntity {

    private String goods_code;
    private String goods_name;
    private String img;
    private String price;
    private String market_price;
    private String bond;
    /**
     * "0" when shipping is not free; may be absent.
     */
    private String is_free;
    /**
     * Name of the promotion the goods is in, or empty.
     */
    private String event_tag;

    public String getGoods_code() {
        return goods_code;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getBond() {
        return bond;
    }

    public String getIs_free() {
        return is_free;
    }

    public String getEvent_tag() {
        return event_tag;
    }
}
