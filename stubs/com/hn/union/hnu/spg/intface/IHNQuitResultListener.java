// Stand-in for the HN Union SDK (not available here): the quit listener.
package com.hn.union.hnu.spg.intface;

public interface IHNQuitResultListener {
    void onQuit();

    void onCancel();
}
