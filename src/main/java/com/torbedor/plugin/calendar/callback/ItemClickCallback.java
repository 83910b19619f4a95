/*
 * Callback that receives the clicked item and its position in the list.
 */
package com.torbedor.plugin.calendar.callback;

public interface ItemClickCallback<T> {
    void onItemClick(T data, int position);
}
