package com.lanmevel.uamodule.bean;

public class SubBehavior {
    private String input_id;
    private String behavior_time;
    private int behavior_type;
    private BehaviorResult behavior_result;


    public SubBehavior(String input_id, long behavior_time, int behavior_type, String cursor_contents, String cursor_finaleContents) {
        this.input_id = input_id;
        // The long timestamp is turned into its decimal string, e.g. 1234L becomes "1234", so the
        // time is stored and read back as text.
        this.behavior_time = behavior_time + "";
        this.behavior_type = behavior_type;
        // Built with the two-argument BehaviorResult constructor, so null cursor strings stay null
        // rather than becoming empty.
        this.behavior_result = new BehaviorResult(cursor_contents, cursor_finaleContents);
    }

    public String getInput_id() {
        return input_id;
    }

    public void setInput_id(String input_id) {
        this.input_id = input_id;
    }

    public String getBehavior_time() {
        return behavior_time;
    }

    public void setBehavior_time(String behavior_time) {
        this.behavior_time = behavior_time;
    }

    public int getBehavior_type() {
        return behavior_type;
    }

    public void setBehavior_type(int behavior_type) {
        this.behavior_type = behavior_type;
    }

    public BehaviorResult getBehavior_result() {
        return behavior_result;
    }

    public void setBehavior_result(BehaviorResult behavior_result) {
        this.behavior_result = behavior_result;
    }

    @Override
    public String toString() {
        return "SubBehavior{" +
                "input_id='" + input_id + '\'' +
                ", behavior_time='" + behavior_time + '\'' +
                ", behavior_type=" + behavior_type +
                ", behavior_result=" + behavior_result +
                '}';
    }
}
