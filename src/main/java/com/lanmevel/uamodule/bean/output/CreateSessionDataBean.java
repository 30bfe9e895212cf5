/*
 * Plain bean holding one CreateSessionBean, read and written only through its getter and setter.
 */
package com.lanmevel.uamodule.bean.output;

public class CreateSessionDataBean {
    private CreateSessionBean sessionInfo;

    public CreateSessionBean getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(CreateSessionBean sessionInfo) {
        this.sessionInfo = sessionInfo;
    }
}
