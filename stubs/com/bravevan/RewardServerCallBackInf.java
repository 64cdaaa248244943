// Stand-in for the ad aggregator SDK, which no registry here serves: it serves blank placeholder ads.
package com.bravevan;

/** What the reward server answered; the blank video has no server, so this carries nothing. */
public class RewardServerCallBackInf {
}
