// Stand-in for the CSJ ad SDK, which no registry here serves: it answers with placeholder ads.
package com.bytedance.sdk.openadsdk;

/** A slot request; the placeholder ads read only its code id. */
public class AdSlot {
  final String codeId;

  private AdSlot(String codeId) {
    this.codeId = codeId;
  }

  public static class Builder {
    private String codeId;

    public Builder setCodeId(String codeId) {
      this.codeId = codeId;
      return this;
    }

    public Builder setSupportDeepLink(boolean supportDeepLink) {
      return this;
    }

    public Builder setRewardName(String rewardName) {
      return this;
    }

    public Builder setRewardAmount(int rewardAmount) {
      return this;
    }

    public Builder setImageAcceptedSize(int width, int height) {
      return this;
    }

    public Builder setExpressViewAcceptedSize(float width, float height) {
      return this;
    }

    public AdSlot build() {
      return new AdSlot(codeId);
    }
  }
}
