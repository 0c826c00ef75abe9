package io.presage.ads.controller;

public class ActionController {
    public enum Action {
        FIRST, SECOND, THIRD
    }
}
