package io.presage.actions;

/** An action of the legacy system; its ChangKoehan calls go to the names it has here. */
public interface Action extends EventAction {
    void setAdInfo(String advertiser, String campaign, String advert, String adUnitId);

    void attach(ActionListener listener);

    @Override
    default void request(String advertiser, String campaign, String advert, String adUnitId) {
        setAdInfo(advertiser, campaign, advert, adUnitId);
    }

    /** The parent is an ActionRunner. */
    @Override
    default void attach(BenimaruNikaido parent) {
        attach((ActionListener) parent);
    }
}
