/*
 * Builds a ranking or special-topic page URL and parses the reply with a SAX handler into a flat
 * OnlineInfo array. A SmallItems element adds an entry carrying only num, and each SmallItem adds
 * an entry with id, img, title, shortintro and type. Entries stay in document order, and the list
 * is reset in startDocument.
 */
package cn.renromex.musicplayer.app;

import cn.renromex.musicplayer.beans.OnlineInfo;
import cn.renromex.musicplayer.common.Urls;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OnlineApp extends AppBase {

	@Override
	public HandlerBase getHandler() {
		return new OnlineHandler();
	}

	@Override
	public String getUrls(String[] params) {
		// params[2] picks the URL: "rank" or "special" select their builders, while any other
		// value or a null array gives an empty string; a non-null array needs at least three
		// elements.
		return params!=null&&params[2].equals("rank") ?Urls.getRankPgUrl(params):params!=null&&params[2].equals("special") ?Urls.getSpecialPgUrl(params) :"";
	}

	class OnlineHandler extends HandlerBase {
		private List<OnlineInfo> list;
		private int i=0;
		@Override
		public void startDocument() throws SAXException {
			list = new ArrayList<OnlineInfo>();
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			OnlineInfo info;
			if (localName.equals("SmallItems")) {// 榜单综述
				info = new OnlineInfo();
				info.setNum(atts.getValue("num"));
				list.add(info);
			} else if (localName.equals("SmallItem")) {// 榜单
				info = new OnlineInfo();
				info.setId(atts.getValue("id"));
				info.setImg(atts.getValue("img"));
				info.setTitle(atts.getValue("title"));
				info.setShortintro(atts.getValue("shortintro"));
				info.setType(atts.getValue("type"));
				list.add(info);
			}
			
		}

		@Override
		public OnlineInfo[] getParsedData() {
			OnlineInfo[] s;
			if (list == null) {
				s = null;
			} else {
				s = new OnlineInfo[list.size()];
				list.toArray(s);
			}
			return s;
		}

	}
}
