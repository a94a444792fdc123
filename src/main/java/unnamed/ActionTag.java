package unnamed;

/**
 * Tag of a dialog button: the dialog that carries out the button's action, or closes.
 */
public interface ActionTag {
	void execute();

	void dismiss();
}
