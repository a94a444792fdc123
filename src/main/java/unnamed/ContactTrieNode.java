/*
 * Trie node holding one key, its children (created on first need) and the ids whose sequence ends
 * here.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One dial-pad key in the dialer's contact trie. ids holds the numbers whose key sequence ends
 * here; children continue the sequence one key further.
 */
public final class ContactTrieNode {
	final char key;
	ArrayList<ContactTrieNode> children;
	ArrayList<String> ids;

	ContactTrieNode(char key) {
		this.key = key;
	}

	/**
	 * The child for key c; when there is none, a new one if create is set, else null.
	 */
	public ContactTrieNode findChild(char c, boolean create) {
		// Children are scanned in creation order; a lookup with create false never changes the
		// tree.
		if (children != null) {
			for (ContactTrieNode child : children) {
				if (child.key == c) {
					return child;
				}
			}
		}
		if (!create) {
			return null;
		}
		// The list is created only for the first child, so leaf nodes keep null children.
		if (children == null) {
			children = new ArrayList<ContactTrieNode>();
		}
		ContactTrieNode child = new ContactTrieNode(c);
		children.add(child);
		return child;
	}
}
