package com.lanmevel.uamodule.bean;

public class BehaviorResult {
    private String cursor_contents;
    private String cursor_finaleContents;

    public BehaviorResult(String cursor_contents, String cursor_finaleContents) {
        this.cursor_contents = cursor_contents;
        this.cursor_finaleContents = cursor_finaleContents;
    }

    public BehaviorResult() {
    }


    public String getCursor_contents() {
        return cursor_contents;
    }

    public void setCursor_contents(String cursor_contents) {
        // Null becomes "" here, so a value set through this setter never reads back as null; the
        // constructor does not do this.
        if (cursor_contents==null)
            cursor_contents = "";
        this.cursor_contents = cursor_contents;
    }

    public String getCursor_finaleContents() {
        return cursor_finaleContents;
    }

    public void setCursor_finaleContents(String cursor_finaleContents) {
        if (cursor_finaleContents==null)
            cursor_finaleContents = "";
        this.cursor_finaleContents = cursor_finaleContents;
    }

    @Override
    public String toString() {
        // Prints both strings in single quotes; a null left by either constructor shows as null.
        return "BehaviorResult{" +
                "cursor_contents='" + cursor_contents + '\'' +
                ", cursor_finaleContents='" + cursor_finaleContents + '\'' +
                '}';
    }
}
