package io.presage.views;

/** A view of an ad's layout, known by its name. */
public interface ManagedView {
    String getName();

    void setOnClickViewListener(OnClickViewListener listener);

    interface OnClickViewListener {
        void onClickView(ManagedView view);
    }
}
