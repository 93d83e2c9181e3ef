// Stand-in for the cn.addapp pickers library (not served by any registry): only the members this app calls.
package cn.addapp.pickers.listeners;

/** Stand-in for the unserved cn.addapp pickers library: told the index and item chosen when a single picker is confirmed. */
public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
