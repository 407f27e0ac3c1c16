/*
 * Parses the keyword search page into OnlineInfo entries. Item elements add keyword-only entries
 * that carry just a title, while SmallItem elements add fuller entries with id, image, title,
 * short intro and type; both kinds share one list in document order.
 */
package cn.renromex.musicplayer.app;

import cn.renromex.musicplayer.beans.OnlineInfo;
import cn.renromex.musicplayer.common.Urls;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 关键字搜索
 */
public class KeywordtApp extends AppBase {
	@Override
	public HandlerBase getHandler() {
		return new KeywordHandler();
	}

	@Override
	public String getUrls(String[] parms) {
		// The parameters are ignored, since the search page URL takes none.
		return Urls.getSearchPage();
	}

	class KeywordHandler extends HandlerBase {
		private List<OnlineInfo> keywordlist;

		@Override
		public void startDocument() throws SAXException {
			keywordlist = new ArrayList<OnlineInfo>();
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attrs) throws SAXException {
			if (localName.equals("Item")) {
				OnlineInfo info = new OnlineInfo();
				info.setTitle(attrs.getValue("keyword"));
				keywordlist.add(info);
			} else if (localName.equals("SmallItem")) {
				OnlineInfo info = new OnlineInfo();
				info.setId(attrs.getValue("id"));
				info.setImg(attrs.getValue("img"));
				info.setTitle(attrs.getValue("title"));
				info.setShortintro(attrs.getValue("shortintro"));
				info.setType(attrs.getValue("type"));
				keywordlist.add(info);
			}
		}

		@Override
		public Object[] getParsedData() {

			return keywordlist == null ? null : keywordlist
					.toArray(new OnlineInfo[keywordlist.size()]);
		}
	}

}
