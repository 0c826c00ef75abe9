/*
 * Holds a reward's type and amount as strings, with two methods per operation: a public gate and a
 * matching Impl method that touches the fields. Each gate logs the call, checks whether the
 * "io.presage" SDK is enabled, and only then runs the Impl call between startMeasure and
 * stopMeasure on the StartTimeStats instance.
 */
package io.presage.ads.optinvideo;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class RewardItem {
    private String amount;
    private String type;

    // Logs the construction and fetches the timer before the measured constructor runs.
    private static StartTimeStats beginConstruction() {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/ads/optinvideo/RewardItem;-><init>(Ljava/lang/String;Ljava/lang/String;)V");
        return StartTimeStats.getInstance();
    }

    /**
     * Java requires this(...) to be the first statement, so the public constructor passes
     * beginConstruction() as an argument; that is how the log and the timer lookup happen before
     * this body starts.
     */
    private RewardItem(String type, String amount, StartTimeStats instance) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/ads/optinvideo/RewardItem;-><init>(Ljava/lang/String;Ljava/lang/String;)V");
        // Fields are left unset while the SDK is disabled.
        if (DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/ads/optinvideo/RewardItem;-><init>(Ljava/lang/String;Ljava/lang/String;)V")) {
            this.type = "";
            this.amount = "";
            this.type = type;
            this.amount = amount;
        }
        // stopMeasure is called on both paths, including when the SDK is disabled and the guarded
        // block is skipped.
        instance.stopMeasure("Lio/presage/ads/optinvideo/RewardItem;-><init>(Ljava/lang/String;Ljava/lang/String;)V");
    }

    public RewardItem(String type, String amount) {
        this(type, amount, beginConstruction());
    }

    /**
     * When the SDK is disabled the stored amount is ignored and the empty String object built by
     * DexBridge is returned instead.
     */
    public String getAmount() {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/ads/optinvideo/RewardItem;->getAmount()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage", "Lio/presage/ads/optinvideo/RewardItem;->getAmount()Ljava/lang/String;");
        String result = getAmountImpl();
        instance.stopMeasure("Lio/presage/ads/optinvideo/RewardItem;->getAmount()Ljava/lang/String;");
        return result;
    }

    /**
     * Reads the field with no SDK check or timing, so it still returns the stored value while the
     * SDK is disabled.
     */
    public String getAmountImpl() {
        return this.amount;
    }

    /**
     * While the SDK is disabled the new amount is dropped without notice, so a later getAmountImpl
     * still returns the old value.
     */
    public void setAmount(String amount) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/ads/optinvideo/RewardItem;->setAmount(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage", "Lio/presage/ads/optinvideo/RewardItem;->setAmount(Ljava/lang/String;)V");
        setAmountImpl(amount);
        instance.stopMeasure("Lio/presage/ads/optinvideo/RewardItem;->setAmount(Ljava/lang/String;)V");
    }

    public void setAmountImpl(String amount) {
        this.amount = amount;
    }

    /**
     * Same gate as getAmount, giving DexBridge's empty String object when the SDK is disabled.
     */
    public String getType() {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/ads/optinvideo/RewardItem;->getType()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage", "Lio/presage/ads/optinvideo/RewardItem;->getType()Ljava/lang/String;");
        String result = getTypeImpl();
        instance.stopMeasure("Lio/presage/ads/optinvideo/RewardItem;->getType()Ljava/lang/String;");
        return result;
    }

    public String getTypeImpl() {
        return this.type;
    }

    /**
     * Same as setAmount: the type stays unchanged while the SDK is disabled.
     */
    public void setType(String type) {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/ads/optinvideo/RewardItem;->setType(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage", "Lio/presage/ads/optinvideo/RewardItem;->setType(Ljava/lang/String;)V");
        setTypeImpl(type);
        instance.stopMeasure("Lio/presage/ads/optinvideo/RewardItem;->setType(Ljava/lang/String;)V");
    }

    public void setTypeImpl(String type) {
        this.type = type;
    }

    @Override // java.lang.Object
    public String toString() {
        // A disabled SDK yields the empty String object rather than the formatted pair.
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/ads/optinvideo/RewardItem;->toString()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("io.presage")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("io.presage", "Lio/presage/ads/optinvideo/RewardItem;->toString()Ljava/lang/String;");
        String result = toStringImpl();
        instance.stopMeasure("Lio/presage/ads/optinvideo/RewardItem;->toString()Ljava/lang/String;");
        return result;
    }

    /**
     * Amount comes first, then one space, then type: amount "50" and type "coins" give "50 coins",
     * and a null field prints as "null" through string concatenation.
     */
    public String toStringImpl() {
        return this.amount + " " + this.type;
    }
}
