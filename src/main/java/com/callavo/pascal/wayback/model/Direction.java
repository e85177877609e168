package com.callavo.pascal.wayback.model;

/**
 * Direction in which the timeline scrolls, and an arrow points.
 */
public enum Direction {

	LEFT, RIGHT

}
