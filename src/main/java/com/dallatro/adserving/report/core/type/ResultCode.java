/*
 * Result codes paired with English messages, grouped by range: 0 for success, 1000s for network,
 * 2000s for parameter and SDK init problems, and 5000s for account, device, ad id and signature
 * states.
 */
package com.dallatro.adserving.report.core.type;

public enum ResultCode {
  SUCCESS(0, "success"),
  // network
  NET_ERROR(1000, "network error! please try again later."),
  REQUEST_ERROR(1001, "request failed! please try again later."),
  SERVER_RESULT_ERROR(1002, "response error! please try again later."),

  // common
  PARAM_ERROR(2000, "params error!"),

  SDK_NEED_INIT(2001, "SDK init failed! please try again later."),
  ACCOUNT_REGISTERED(5001, "account registered."),
  ACCOUNT_NOT_EXIST(5002, "account not exist."),
  DEVICE_NOT_EXIST(5003, "device not exist."),
  ADID_IS_BANNED(5004, "adid is banned."),
  SIGN_ERROR(5005, "sign error.");

  private int code;
  private String message;

  ResultCode(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  /**
   * The setters change the shared enum constant itself, so a new code or message is seen
   * everywhere that constant is used for the rest of the process.
   */
  public void setCode(int code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
