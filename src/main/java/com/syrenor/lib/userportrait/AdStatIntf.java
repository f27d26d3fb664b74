/*
 * Callbacks that ad wrappers fire at load, show, click and close steps.
 */
package com.syrenor.lib.userportrait;

public interface AdStatIntf {
    void adLoadFail(int error);
    void adLoadDone();
    void adClicked();
    void adClosed();
    void adRequestLoad();
    void adRequestShow();
    void adShowDone();
}
