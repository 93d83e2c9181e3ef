// Stand-in for the NewbieGuide library (com.app.hubert.guide) (not served by any registry): only the members this app calls.
package com.app.hubert.guide.listener;

/** Stand-in for the unserved NewbieGuide library: told the index of each page as it is shown. */
public interface OnPageChangedListener {
    void onPageChanged(int page);
}
