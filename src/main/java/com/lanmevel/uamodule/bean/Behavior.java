/*
 * Holds a list of SubBehavior records as one behavior log; the list starts as an immutable empty
 * list rather than null.
 */
package com.lanmevel.uamodule.bean;

import java.util.Collections;
import java.util.List;

public class Behavior {

    private List<SubBehavior> behaviorlog = Collections.emptyList();

    public List<SubBehavior> getBehaviorlog() {
        return behaviorlog;
    }

    public void setBehaviorlog(List<SubBehavior> behaviorlog) {
        this.behaviorlog = behaviorlog;
    }
}
