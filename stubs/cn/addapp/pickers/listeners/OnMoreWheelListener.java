// Stand-in for the cn.addapp pickers library (not served by any registry): only the members this app calls.
package cn.addapp.pickers.listeners;

/** Stand-in for the unserved cn.addapp pickers library: told each time one of the three wheels of a multi-column picker settles on an item. */
public interface OnMoreWheelListener {
    void onFirstWheeled(int index, String item);

    void onSecondWheeled(int index, String item);

    void onThirdWheeled(int index, String item);
}
