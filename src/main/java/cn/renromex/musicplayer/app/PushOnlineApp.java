/*
 * Builds the push-recommendation URL and parses its XML with SAX into groups of PushOnlineInfo.
 * Each BigItems or AdItem element opens a new group, and later BigItem or AdList elements are
 * appended to whichever group was opened last, so a group element must come before its members.
 * getParsedData returns an Object array whose elements are those group lists.
 */
package cn.renromex.musicplayer.app;

import android.util.Log;

import cn.renromex.musicplayer.beans.PushOnlineInfo;
import cn.renromex.musicplayer.common.Urls;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PushOnlineApp extends AppBase {
	/**
	 * Style of the latest AdItem, held on the outer object and copied into every AdList entry that
	 * follows it.
	 */
	private String styleString;

	@Override
	public HandlerBase getHandler() {
		return new PushOnlineHandler();
	}

	@Override
	public String getUrls(String[] params) {
		return Urls.getOnlinePush(params);
	}

	class PushOnlineHandler extends HandlerBase {
		private List<List<PushOnlineInfo>> list;
		private List<PushOnlineInfo> childlist;

		@Override
		public void startDocument() throws SAXException {
			list = new ArrayList<List<PushOnlineInfo>>();
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			if (localName.equals("BigItems")) {
				childlist = new ArrayList<PushOnlineInfo>();
				list.add(childlist);
			} else if (localName.equals("BigItem")) {
				PushOnlineInfo pushOnlineInfo = new PushOnlineInfo();
				// The id attribute must be a decimal integer; a missing or non-numeric id makes
				// parseInt throw NumberFormatException.
				pushOnlineInfo.setid(Integer.parseInt(attributes
						.getValue("id")));
				pushOnlineInfo.setStyle(attributes.getValue("style"));
				pushOnlineInfo.setTittle(attributes.getValue("title"));
				pushOnlineInfo.setImgUrl(attributes.getValue("img"));
				// childlist is null until a BigItems or AdItem has been seen, so a BigItem must
				// not come first.
				childlist.add(pushOnlineInfo);
			} else if (localName.equals("AdItem")) {
				childlist = new ArrayList<PushOnlineInfo>();
				list.add(childlist);
				PushOnlineInfo pushOnlineInfo = new PushOnlineInfo();
				styleString = attributes.getValue("style");// 记录自己的style
				// Besides this tittle value, the group's first entry leaves id, image and style
				// unset.
				pushOnlineInfo.setTittle(attributes.getValue("tittle"));// 在childlist
																		// 的第一个pushOnlineInfo
																		// 记录
																		// adItem的数据
				childlist.add(pushOnlineInfo);
			} else if (localName.equals("AdList")) {
				PushOnlineInfo pushOnlineInfo = new PushOnlineInfo();
				Log.e("a","AdList" + attributes.getValue("id"));
				pushOnlineInfo.setid(Integer.parseInt(attributes
						.getValue("id")));
	
				pushOnlineInfo.setStyle(styleString);// 自己的style
				pushOnlineInfo.setTittle(attributes.getValue("title"));
				pushOnlineInfo.setImgUrl(attributes.getValue("img"));
				pushOnlineInfo.setShortInfo(attributes.getValue("shortintro"));
				childlist.add(pushOnlineInfo);
			}
		}

		@Override
		public Object[] getParsedData() {
			Object[] ss;
			if (list == null) {
				ss = null;
			} else {
				ss = new Object[list.size()];
				list.toArray(ss);
			}
			return ss;
		}

	}
}
