package com.lanmevel.uamodule.bean;

/**
 * Holds one experiment's id, variation and xy_axis as strings; each stays null until set.
 */
public class UADataExperiment {
    private String experiment_id;
    private String variation;
    private String xy_axis;

    public String getExperiment_id() {
        return experiment_id;
    }

    public void setExperiment_id(String experiment_id) {
        this.experiment_id = experiment_id;
    }

    public String getVariation() {
        return variation;
    }

    public void setVariation(String variation) {
        this.variation = variation;
    }

    public String getXy_axis() {
        return xy_axis;
    }

    public void setXy_axis(String xy_axis) {
        this.xy_axis = xy_axis;
    }
}
