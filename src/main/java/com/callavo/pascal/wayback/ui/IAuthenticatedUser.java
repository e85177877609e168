/*
 * Declares one check, hasFreedom, which RevisionItem uses to decide whether its revert button
 * starts enabled.
 */
package com.callavo.pascal.wayback.ui;

public interface IAuthenticatedUser {

	boolean hasFreedom();
	
}
