/*
 * Click callback that passes the tapped item and its position together.
 */
package com.zenlerel.emscontrol;

public interface OnItemClickCustomListener<T> {
    void onItemClick(T data, int position);
}
