/*
 * Forwards a click on whichever view it is attached to to the card view it was built with, which
 * starts its extended activity for the card data captured at construction.
 */
package com.torbedor.plugin.calendar.widget;

import android.view.View;

import com.torbedor.plugin.calendar.model.CalendarCardData;

class CardClickListener implements View.OnClickListener {
    final CalendarCardView cardView;
    final CalendarCardData cardData;

    CardClickListener(CalendarCardView cardView, CalendarCardData cardData) {
        this.cardView = cardView;
        this.cardData = cardData;
    }

    @Override
    public void onClick(View v) {
        cardView.startExtendActivity(cardData);
    }
}
