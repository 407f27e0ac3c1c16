/*
 * Turns a search word into a suggestion URL via Urls.searchUrl, and parses the reply with SAX into
 * an array of the keyword attributes of Item elements, in document order.
 */
package cn.renromex.musicplayer.app;

import android.util.Log;

import cn.renromex.musicplayer.common.Urls;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SearchApp extends AppBase {

	@Override
	public HandlerBase getHandler() {
		return new SearchHandler();
	}

	@Override
	public String getUrls(String[] params) {
		Log.e("words", "params="+params[0]);
		// Only params[0] is used, so the array needs at least one element.
		return Urls.searchUrl(params[0]);
	}

	class SearchHandler extends HandlerBase {
		private ArrayList<String> list;

		@Override
		public void startDocument() throws SAXException {
			list = new ArrayList<String>();
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			// each <Item> element carries one suggested keyword
			Log.e("words", "list="+list);
			if (localName.equals("Item")) {
				// An Item without a keyword attribute adds null to the list instead of being
				// skipped.
				list.add(attributes.getValue("keyword"));
				Log.e("words", "list="+attributes.getValue("keyword"));
			} 
		}

		@Override
		public String[] getParsedData() {
			String[] SearchString;
			if (list == null) {
				SearchString = null;
			} else {
				SearchString = new String[list.size()];
				list.toArray(SearchString);
			}
			return SearchString;
		}

	}
}
