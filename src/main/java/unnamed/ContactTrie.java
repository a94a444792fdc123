/*
 * Index from key sequences to number ids. add walks or creates one node per key and records the id
 * at the last node; collectIds gathers every id beneath a given node.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Prefix tree over dial-pad key sequences, built by ContactLoader. Walking it along the typed
 * keys and collecting the ids below gives every phone number whose digits hold them or whose
 * name keys start with them.
 */
public final class ContactTrie {
	/**
	 * The root's '\0' key is not a digit, so no key sequence reaches it as a child.
	 */
	public final ContactTrieNode root = new ContactTrieNode('\0');

	/**
	 * Files id under the node that keys lead to, creating the path.
	 */
	void add(CharSequence keys, String id) {
		ContactTrieNode node = root;
		for (int i = 0; i < keys.length(); i++) {
			node = node.findChild(keys.charAt(i), true);
		}
		// The list is created on first use and holds each id once, so filing the same number under
		// the same keys again changes nothing.
		if (node.ids == null) {
			node.ids = new ArrayList<String>();
		}
		if (!node.ids.contains(id)) {
			node.ids.add(id);
		}
	}

	/**
	 * Adds the ids of node and of every node below it to ids, each once, nearer nodes first.
	 */
	public void collectIds(ContactTrieNode node, ArrayList ids) {
		// Pre-order walk: a node's ids come before those of its subtree, children in creation
		// order, and ids already present are skipped.
		if (node.ids != null) {
			for (String id : node.ids) {
				if (!ids.contains(id)) {
					ids.add(id);
				}
			}
		}
		if (node.children != null) {
			for (ContactTrieNode child : node.children) {
				collectIds(child, ids);
			}
		}
	}
}
