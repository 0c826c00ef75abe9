package com.renriria.sdk;

/**
 * Events the core page reports through CoreWebViewClient (fm://loadsuccess ...).
 */
public enum AdZoneCoreEvent {
    LOADSUCCESS, LOADFAILURE, LOADADSUCCESS, LOADADFAILURE
}
