package com.renriria.sdk;

/**
 * Error codes reported by the SDK. 301xx: start and consent UI, 303xx: layouts, 304xx: ad
 * requests, 305xx: showing, 306xx: network, 307xx: clearing.
 */
public enum AdZoneError {
    E_30101, E_30102, E_30104, E_30105, E_30106, E_30107, E_30300,
    E_30400, E_30401, E_30402, E_30403, E_30405, E_30406,
    E_30500, E_30501, E_30502, E_30503, E_30504,
    E_30600, E_30601, E_30603, E_30700
}
