// Stand-in for Sobot customer service (com.sobot.chat), a service outside the app: a visitor's conversation ids.
package com.sobot.chat.api.model;

import java.util.List;

public class ZhiChiCidsModel {
    private final List<String> cids;

    public ZhiChiCidsModel(List<String> cids) {
        this.cids = cids;
    }

    public List<String> getCids() {
        return cids;
    }
}
