/*
 * Stand-in for the IPayNow plugin's ResponseParams: the result of a pay.
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {

    public String respCode;
    public String errorCode;
    public String respMsg;
}
