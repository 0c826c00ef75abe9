package io.presage.ads.controller;

public class RewardController {
    public enum RewardType {
        FIRST, SECOND, THIRD
    }
}
