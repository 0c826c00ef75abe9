// Stand-in for Tapjoy's SDK entry point (an ad network's SDK that no registry serves); only the members
// the app calls. It contacts no server: connect succeeds for any non-empty SDK key, and the currency
// balance is what the stand-in's placements have awarded (see TJPlacement.feed). Callbacks arrive on
// the main looper.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    private static final String CURRENCY = "coins";
    private static volatile boolean connected;
    private static Activity activity;
    private static TJEarnedCurrencyListener earnedCurrencyListener;
    private static int balance;
    private static int reportedBalance;

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void connect(Context context, final String sdkKey, Hashtable<String, ?> flags,
            final TJConnectListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (sdkKey == null || sdkKey.isEmpty()) {
                    listener.onConnectFailure();
                    return;
                }
                connected = true;
                listener.onConnectSuccess();
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setActivity(Activity current) {
        activity = current;
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(listener);
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        earnedCurrencyListener = listener;
    }

    static synchronized void award(int amount) {
        balance += amount;
    }

    /** Answers the balance; a rise since the last answer is also reported as earned currency. */
    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    listener.onGetCurrencyBalanceResponseFailure("not connected");
                    return;
                }
                int earned;
                int current;
                synchronized (Tapjoy.class) {
                    current = balance;
                    earned = balance - reportedBalance;
                    reportedBalance = balance;
                }
                listener.onGetCurrencyBalanceResponse(CURRENCY, current);
                TJEarnedCurrencyListener earnedListener = earnedCurrencyListener;
                if (earned > 0 && earnedListener != null) {
                    earnedListener.onEarnedCurrency(CURRENCY, earned);
                }
            }
        });
    }
}
