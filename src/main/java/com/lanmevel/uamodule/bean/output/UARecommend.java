/*
 * Plain bean pairing a recommendation id with an ExposeData object.
 */
package com.lanmevel.uamodule.bean.output;

import com.lanmevel.uamodule.bean.ExposeData;

public class UARecommend {
    private String recommend_id;

    public String getRecommend_id() {
        return recommend_id;
    }

    public void setRecommend_id(String recommend_id) {
        this.recommend_id = recommend_id;
    }

    /**
     * The snake_case accessor names make bean-based JSON mapping such as fastjson use the keys
     * recommend_id and expose_data.
     */
    private ExposeData expose_data;

    public ExposeData getExpose_data() {
        return expose_data;
    }

    public void setExpose_data(ExposeData expose_data) {
        this.expose_data = expose_data;
    }
}
