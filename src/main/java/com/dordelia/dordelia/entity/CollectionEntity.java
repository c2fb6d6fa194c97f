/*
 * Maps one favourite goods row to an xUtils table, with each annotated field as one stored column.
 * goods_code is the id column, so no two rows share a goods code. The getters and setters are
 * plain field access with no checks, and select lives only in memory.
 */
package com.dordelia.dordelia.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * xUtils table of the goods a guest keeps as favourites, keyed by the goods code. select is the
 * list's check state and is not stored.
 */
@Table(name = "CollectionEntity")
public class CollectionEntity {
    /**
     * Column names come from the annotations, not the field names. Renaming a field still reads
     * the same stored column, while changing a name here leaves existing rows under the old
     * column.
     */
    @Column(name = "goods_code", isId = true)
    private String goods_code;
    @Column(name = "name")
    private String name;
    @Column(name = "price")
    private String price;
    @Column(name = "imageUrl")
    private String imageUrl;
    @Column(name = "url")
    private String url;
    @Column(name = "title")
    private String title;
    @Column(name = "content")
    private String content;

    private boolean select;

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Kept as text, so any number formatting or parsing is the caller's work.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelect() {
        return select;
    }
}
