/*
 * Parses an XML string off the main thread into a duplicate result list and a set of groups to
 * walk through. The ids in the first duplicate element go to requestGroupMembers, whose result
 * becomes the task's return value. Each child of the first merge element can become one
 * comma-joined group in the activity's pending list. On the main thread, onPostExecute opens the
 * first pending group and picks a dialog.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import co.selbera.sixdegrees.android.DuplicateContacts;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class DuplicateLoadTask extends AsyncTask
{
	private DuplicateContacts activity;
	private String xmlData;

	@Override
	protected final Object doInBackground(final Object... array) {
		return parseDuplicates();
	}
	
	@Override
	protected final void onPostExecute(final Object o) {
		final ArrayList<String> list = (ArrayList<String>)o;
		this.activity.hideProgress();
		// Navigation starts at index 0 before either dialog below is chosen.
		if (DuplicateContacts.getPendingNumbers(this.activity) != null && !DuplicateContacts.getPendingNumbers(this.activity).isEmpty()) {
			DuplicateContacts.setCurrentNumber(this.activity, (String)DuplicateContacts.getPendingNumbers(this.activity).get(0));
			DuplicateContacts.setCurrentIndex(this.activity, 0);
			this.activity.showProgress();
			new NavigateDuplicatesTask(this.activity, (byte)0).execute(new Void[0]);
		}
		if (list != null) {
			// The nothing-found dialog needs an empty result, no pending groups and no ignored raw
			// ids. A null result shows neither dialog.
			if (list.size() == 0 && DuplicateContacts.getPendingNumbers(this.activity).size() == 0 && DuplicateContacts.getIgnoredRawIds(this.activity).size() == 0) {
				DuplicateContacts.showInfoDialog(this.activity, this.activity.getResources().getString(R.string.txt_sup), this.activity.getResources().getString(R.string.no_duplicates_found));
			}
			else if (list.size() > 0) {
				// Example: 3 ids give "3 " followed by duplicates_found_many; a single id uses
				// duplicates_found_one.
				String string = new StringBuilder(String.valueOf(list.size())).append(" ").toString();
				string = ((list.size() == 1) ? new StringBuilder(String.valueOf(string)).append(this.activity.getString(R.string.duplicates_found_one)) : new StringBuilder(String.valueOf(string)).append(this.activity.getString(R.string.duplicates_found_many))).toString();
				DuplicateContacts.showMergeDialog(this.activity, this.activity.getResources().getString(R.string.txt_sup), string, list);
			}
		}
	}

	public DuplicateLoadTask(final DuplicateContacts activity, final String xmlData) {
		super();
		this.activity = activity;
		this.xmlData = xmlData;
		// Progress shows from construction. onPostExecute hides it, and shows it again if
		// navigation starts.
		activity.showProgress();
	}
	
	private ArrayList<String> parseDuplicates() {
		final DocumentBuilderFactory instance = DocumentBuilderFactory.newInstance();
		instance.setExpandEntityReferences(false);
		final ArrayList<String> list = new ArrayList<String>();
		ArrayList<String> list2 = new ArrayList<String>();
		int i;
		try {
			// Any failure ends in the catch and returns null. This includes a missing duplicate or
			// merge element (item(0) is null) and a child that is not an element, such as
			// whitespace text.
			final Document document = instance.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(this.xmlData.getBytes("utf-8"))));
			document.getDocumentElement().normalize();
			final NodeList childNodes = ((Element)document.getElementsByTagName("duplicate").item(0)).getChildNodes();
			for (i = 0; i < childNodes.getLength(); ++i) {
				// Each child contributes the value of its own first child node, which is its text.
				list.add(((Element)childNodes.item(i)).getFirstChild().getNodeValue());
			}
			// The ignored raw id list is emptied before requestGroupMembers receives it.
			DuplicateContacts.getIgnoredRawIds(this.activity).clear();
			Log.i("6degrees", "Duplicates sent :" + list.size());
			final ArrayList<String> requestGroupMembers = DuplicateContacts.getApp(this.activity).requestGroupMembers(list, DuplicateContacts.getIgnoredRawIds(this.activity));
			Log.i("6degrees", "Ignored Raw Ids :" + DuplicateContacts.getIgnoredRawIds(this.activity).size());
			Log.i("6degrees", "Final Dupl list :" + requestGroupMembers.size());
			final NodeList childNodes3 = ((Element)document.getElementsByTagName("merge").item(0)).getChildNodes();
			final int noncachedLength = childNodes3.getLength();
			for (int noncachedCounter = 0; noncachedCounter < noncachedLength; ++noncachedCounter) {
				// Each merge child is one group. Its children's non-blank texts are collected and
				// passed through getDistinctGuids, and if more than one entry comes back, they are
				// joined with commas into one pending group.
				final NodeList noncachedSubNodes = ((Element)childNodes3.item(noncachedCounter)).getChildNodes();
				for (int noncachedChildCounter = 0; noncachedChildCounter < noncachedSubNodes.getLength(); ++noncachedChildCounter) {
					final Element element = (Element)noncachedSubNodes.item(noncachedChildCounter);
					DuplicateContacts.getApp(this.activity);
					final String string = SixDegreezApplication.getElementText(element);
					if (!StringUtils.isBlank(string)) {
						list2.add(string);
					}
				}
				list2 = DuplicateContacts.getApp(this.activity).getDistinctGuids(list2);
				if (list2.size() > 1) {
					final String join = TextUtils.join((CharSequence)",", list2.toArray());
					list2.clear();
					DuplicateContacts.getPendingNumbers(this.activity).add(join);
				}
				list2.clear();
				// After each group, any ids gathered in the ignored raw id list are passed to
				// addIgnoredIds, and the list is emptied for the next group.
				DuplicateContacts.addIgnoredIds(this.activity, DuplicateContacts.getIgnoredRawIds(this.activity));
				DuplicateContacts.getIgnoredRawIds(this.activity).clear();
			}
			// Sorted with LengthComparator and then reversed, so the pending groups end up in the
			// comparator's order backwards.
			Collections.sort(DuplicateContacts.getPendingNumbers(this.activity), new LengthComparator(this.activity));
			Collections.reverse(DuplicateContacts.getPendingNumbers(this.activity));
			return requestGroupMembers;
		}
		catch (Exception ex) {
			return null;
		}
	}
}
