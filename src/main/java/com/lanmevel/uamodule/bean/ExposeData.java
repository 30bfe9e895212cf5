package com.lanmevel.uamodule.bean;

import java.util.Collections;
import java.util.List;

public class ExposeData {

    private String page_index;

    /**
     * Starts as an immutable empty list, so adding to it before the setter replaces it throws
     * UnsupportedOperationException; the setter keeps the caller's list reference as given.
     */
    private List<String> product_list = Collections.emptyList();

    private String recommend_id;


    public String getPage_index() {
        return page_index;
    }

    public void setPage_index(String page_index) {
        this.page_index = page_index;
    }

    public List<String> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<String> product_list) {
        this.product_list = product_list;
    }

    public String getRecommend_id() {
        return recommend_id;
    }

    public void setRecommend_id(String recommend_id) {
        this.recommend_id = recommend_id;
    }
}
