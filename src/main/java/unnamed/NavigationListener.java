/*
 * Host activities implement this; FacebookProfileFragment calls navigateUp when the home button is
 * pressed.
 */
package unnamed;

public interface NavigationListener {
    public void navigateUp();
}
