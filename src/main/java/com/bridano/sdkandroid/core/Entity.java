package com.bridano.sdkandroid.core;

/**
 * One element of an EntityList; no caller reads its content.
 */
public class Entity {
}
