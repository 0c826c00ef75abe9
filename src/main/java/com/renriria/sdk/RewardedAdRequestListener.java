/*
 * Ad request listener with an extra callback for when the user earns a reward.
 */
package com.renriria.sdk;

public interface RewardedAdRequestListener extends AdRequestListener {

    void shouldRewardUser();

}
