package com.dordelia.dordelia.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * xUtils table of the stores a guest keeps as favourites, keyed by the store id. The server's
 * store favourites list is parsed into the same class (Gson), so the names are its keys.
 */
@Table(name = "CollectionStoreEntity")
public class CollectionStoreEntity {
    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "name")
    private String name;
    @Column(name = "logo")
    private String logo;
    /**
     * Deposit the store paid, as text; callers parse it as a number.
     */
    @Column(name = "bond")
    private String bond;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBond() {
        return bond;
    }

    public void setBond(String bond) {
        this.bond = bond;
    }
}
