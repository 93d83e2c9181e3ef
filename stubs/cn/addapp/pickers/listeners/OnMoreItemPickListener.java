// Stand-in for the cn.addapp pickers library (not served by any registry): only the members this app calls.
package cn.addapp.pickers.listeners;

/** Stand-in for the unserved cn.addapp pickers library: told the items of the three columns when a multi-column picker is confirmed. */
public interface OnMoreItemPickListener<T> {
    void onItemPicked(T first, T second, T third);
}
