package com.bridano.sdkandroid.core;

/**
 * The "data" part of a WS response (ApiResponse); no caller reads its content.
 */
class ResponseData {
}
