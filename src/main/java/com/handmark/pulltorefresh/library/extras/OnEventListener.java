/*
 * Callback interface that reports an event's outcome as a boxed Boolean, which may be null.
 */
package com.handmark.pulltorefresh.library.extras;

public interface OnEventListener
{
    void onEvent(Boolean res);
    
}
