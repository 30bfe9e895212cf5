/*
 * Holds the endpoint addresses, request method codes and preference key names used by the
 * analytics module.
 */
package com.lanmevel.uamodule.util;

public class UaConstantUrl {
     //打点地址
     public static final String BASE_COUNT = "https://count.example";
     //session地址
     public static final String BASE_SESSION = "https://api.session.example/base-user-gateway/";

     /**
      * 打点处理
      **/
     public static final String COUNT_BTN = BASE_COUNT + "/logdata/data/ready";

     /**
      * BASE_SESSION ends with a slash, so these resolve to .../base-user-gateway/session/create
      * and .../base-user-gateway/session/refresh.
      */
     public static final String GET_SESSION_ID = BASE_SESSION + "session/create";
     public static final String RESET_SESSION_ID = BASE_SESSION + "session/refresh";

     /******** 接口方法 *******/
     public static final int POST = 0;
     /**
      * These int codes are passed to RequestUtils.getDataPath to choose the HTTP method.
      */
     public static final int GET = 1;

     /*****
      * sp
      * ****/
     public static final String SP_USER_ID = "ua_userid";
     /**
      * Key names for values kept in shared preferences.
      */
     public static final String SP_USER_PHONE = "ua_userphone";

}
