package com.jalnotia.calculator.ui;

/**
 * A page of the home screen's pager: told when it is swiped into view and out of it.
 */
public interface PageFragment {
    /**
     * onShow is called when the pager brings this page into view, and onHide when the page leaves
     * it.
     */
    void onShow();

    void onHide();
}
