package unnamed;

import android.content.Context;
import android.os.AsyncTask;

final class TextLoadTask extends AsyncTask<Object, Object, String> {
	private ContactViewHolder6 holder;
	private Context context;
	private String query;

	@Override
	protected final String doInBackground(Object... params) {
		return loadText();
	}

	@Override
	protected final void onPostExecute(String result) {
		if (!BaseContacts.isEmpty(result)) {
			holder.nameView.setText(result);
		}
	}

	public TextLoadTask(
			BrowseFragment fragment, String query,
			Context context, ContactViewHolder6 holder) {
		this.query = query;
		this.context = context;
		this.holder = holder;
	}

	private String loadText() {
		String result = "";
		try {
			result = BrowseFragment.lookupContactName(query,
					context);
		} catch (Exception ex) {
			// a failed lookup leaves the text empty
		}
		return result;
	}
}
