/*
 * Lets a button's tag carry its own click handling.
 */
package unnamed;

/**
 * Tag of a dialog button that handles the click itself.
 */
public interface ViewTag {
	void handleClick();
}
