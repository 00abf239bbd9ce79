/*
 * Callback reporting that an item moved from oldIndex to newIndex.
 */
package com.ixsavio.southsidehd.mygarage.customview;

public interface OnRearrangeListener
{
    public void onRearrange(int oldIndex, int newIndex);
}
