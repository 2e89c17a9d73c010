/*
 * Not Serializable, unlike the other entities; the fields read false, zero and null until filled.
 */
package com.tapsdk.tapad.model.entities;

/** The reward server's answer to a reward request (JSON). */
public class RewardResult {
    public boolean rewardVerify;
    public int rewardAmount;
    public String rewardName;
}
