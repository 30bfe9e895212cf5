/*
 * Holds one event's values: eight String fields naming the event, its page, level, parameters,
 * type, and the event and page before it, plus two long times. Each has a plain getter and setter,
 * and nothing in the class computes or checks any value.
 */
package com.lanmevel.uamodule.bean;

/**
 * One tracked event; start_time is the previous event's end_time, so the pair gives the stay.
 */
public class UADataEvents {
    private String event_id;
    private String page_id;
    private String event_level;
    private String entrance_para;
    private String bs_para;
    private String event_type;
    /**
     * The previous ids are only stored; the class keeps no link to an earlier event, so whoever
     * builds the event must copy them from it.
     */
    private String previous_event_id;
    private String previous_page_id;
    /**
     * The times are primitive longs, so an event whose times were never set holds 0 for each
     * rather than null.
     */
    private long start_time;
    private long end_time;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getEvent_level() {
        return event_level;
    }

    public void setEvent_level(String event_level) {
        this.event_level = event_level;
    }

    public String getEntrance_para() {
        return entrance_para;
    }

    public void setEntrance_para(String entrance_para) {
        this.entrance_para = entrance_para;
    }

    public String getBs_para() {
        return bs_para;
    }

    public void setBs_para(String bs_para) {
        this.bs_para = bs_para;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getPrevious_event_id() {
        return previous_event_id;
    }

    public void setPrevious_event_id(String previous_event_id) {
        this.previous_event_id = previous_event_id;
    }

    public String getPrevious_page_id() {
        return previous_page_id;
    }

    public void setPrevious_page_id(String previous_page_id) {
        this.previous_page_id = previous_page_id;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
}
