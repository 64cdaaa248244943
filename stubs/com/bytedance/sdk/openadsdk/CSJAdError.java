// Stand-in for the CSJ ad SDK, which no registry here serves: it answers with placeholder ads.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
  private final String msg;

  public CSJAdError(String msg) {
    this.msg = msg;
  }

  public String getMsg() {
    return msg;
  }
}
