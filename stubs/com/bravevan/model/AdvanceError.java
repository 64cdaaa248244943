// Stand-in for the ad aggregator SDK, which no registry here serves: it serves blank placeholder ads.
package com.bravevan.model;

public class AdvanceError {
  public String code;
  public String msg;

  public AdvanceError(String code, String msg) {
    this.code = code;
    this.msg = msg;
  }
}
