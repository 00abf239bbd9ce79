/*
 * Receives an ObservableScrollView's new and previous scroll offsets.
 */
package com.ixsavio.southsidehd.inventory;

public interface ScrollViewListener 
{
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
