/*
 * Runnable that notifySuccess posts to the main looper; it passes the loaded data to the
 * callback's onSuccess and skips a null callback.
 */
package com.torbedor.plugin.calendar.network;

// 成功的回调
class SuccessNotifier implements Runnable {
    final CalendarRequest owner;
    final CalendarRequestCallback callback;
    final Object data;

    SuccessNotifier(CalendarRequest request, CalendarRequestCallback cb, Object d) {
        this.owner = request;
        this.callback = cb;
        this.data = d;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            this.callback.onSuccess(this.data);
        }
    }
}
