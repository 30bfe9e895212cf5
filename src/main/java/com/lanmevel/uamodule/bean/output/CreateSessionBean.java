package com.lanmevel.uamodule.bean.output;

/**
 * The session info of a create or refresh session reply.
 */
public class CreateSessionBean {
    /**
     * Null when the reply carries no sessionId.
     */
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
