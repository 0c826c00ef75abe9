package com.facebook.ads.internal.view;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.internal.adapters.i;
import com.facebook.ads.internal.h.f;
import com.facebook.ads.internal.k.ai;

import java.util.HashMap;
import java.util.List;

/**
 * The cards of a carousel ad (l): square cards of the given height, the first and last inset by the
 * side padding and the others spaced apart. A touch on a card goes into the ad's touch data.
 */
public class k extends RecyclerView.Adapter<k.b> {
    /** One card: its place among count cards, image, title, body, call to action and link. */
    public static class a {
        final int index;
        final int count;
        final String imageUrl;
        final String title;
        final String body;
        final String callToAction;
        final String clickUrl;

        public a(int index, int count, String imageUrl, String title, String body, String callToAction,
                 String clickUrl) {
            this.index = index;
            this.count = count;
            this.imageUrl = imageUrl;
            this.title = title;
            this.body = body;
            this.callToAction = callToAction;
            this.clickUrl = clickUrl;
        }
    }

    static class b extends RecyclerView.ViewHolder {
        b(j card) {
            super(card);
        }
    }

    private final List<a> cards;
    private final f eventDispatcher;
    private final ai touchData;
    private final d.a listener;
    private final i style;
    private final String clientToken;
    private final int cardHeight;
    private final int sidePadding;
    private final int spacing;
    private final boolean top;

    public k(List<a> cards, f eventDispatcher, ai touchData, d.a listener, i style, String clientToken,
             int cardHeight, int sidePadding, int spacing, boolean top) {
        this.cards = cards;
        this.eventDispatcher = eventDispatcher;
        this.touchData = touchData;
        this.listener = listener;
        this.style = style;
        this.clientToken = clientToken;
        this.cardHeight = cardHeight;
        this.sidePadding = sidePadding;
        this.spacing = spacing;
        this.top = top;
    }

    @Override
    public b onCreateViewHolder(ViewGroup parent, int viewType) {
        final j card = new j(parent.getContext(), style, top, eventDispatcher, listener, clientToken);
        card.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                touchData.a(event, (View) card.getParent(), card);
                return false;
            }
        });
        return new b(card);
    }

    @Override
    public void onBindViewHolder(b holder, int position) {
        a item = cards.get(position);
        j card = (j) holder.itemView;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(cardHeight, cardHeight);
        params.setMargins(item.index == 0 ? sidePadding : spacing / 2, 0,
                item.index == item.count - 1 ? sidePadding : spacing / 2, 0);
        card.setLayoutParams(params);
        card.setImageUrl(item.imageUrl);
        card.a(item.title, item.body);
        card.a(item.callToAction, item.clickUrl, new HashMap<String, String>());
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
