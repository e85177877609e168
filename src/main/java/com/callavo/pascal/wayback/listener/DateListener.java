package com.callavo.pascal.wayback.listener;

/**
 * Listener of the date panel below the timeline.
 */
public interface DateListener {

}
