// Stand-in for Tapjoy's action request (an ad network's SDK that no registry serves): a type only; the
// stand-in makes no purchase or reward requests.
package com.tapjoy;

public interface TJActionRequest {
}
