// Stand-in for the side-drawer library (net.simonvt.menudrawer), written from its callers.
package net.simonvt.menudrawer;

public enum Position {
	LEFT
}
