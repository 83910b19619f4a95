/*
 * Outcome receiver: parsed data on success, or an error code and message.
 */
package com.torbedor.plugin.calendar.network;

public interface CalendarRequestCallback<T> {

    void onSuccess(T data);

    void onFailed(int code, String message);
}
