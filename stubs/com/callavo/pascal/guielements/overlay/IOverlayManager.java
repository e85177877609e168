// Stand-in for the host's overlay manager service; the plug-in only hands it on.
package com.callavo.pascal.guielements.overlay;

public interface IOverlayManager {
}
