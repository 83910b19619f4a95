/*
 * Runnable that notifyFailure posts to the main looper; it hands the failure code and message to
 * the caller's onFailed and skips a null callback. The listener passes null as the message for
 * every failure it raises.
 */
package com.torbedor.plugin.calendar.network;

// 失败的回调
class FailureNotifier implements Runnable {
    final CalendarRequest owner;
    final CalendarRequestCallback callback;
    final String message;
    final int code;

    FailureNotifier(CalendarRequest request, CalendarRequestCallback cb, int code, String errorMessage) {
        this.owner = request;
        this.callback = cb;
        this.code = code;
        this.message = errorMessage;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            this.callback.onFailed(this.code, this.message);
        }
    }
}
