// Stand-in for Tapjoy's earned-currency listener (an ad network's SDK that no registry serves).
package com.tapjoy;

public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
