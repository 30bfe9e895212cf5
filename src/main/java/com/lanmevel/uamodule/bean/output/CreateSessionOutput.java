/*
 * Two nested holders mirror the reply's JSON, each with plain getters and setters.
 */
package com.lanmevel.uamodule.bean.output;

/**
 * A create or refresh session reply: {result: {success}, data: {sessionInfo: {sessionId}}}.
 */
public class CreateSessionOutput {
    private ResultBean result;
    private CreateSessionDataBean data;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public CreateSessionDataBean getData() {
        return data;
    }

    public void setData(CreateSessionDataBean data) {
        this.data = data;
    }

    public static class ResultBean {
        /**
         * success is a primitive boolean, so it reads false until something sets it.
         */
        private boolean success;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}
