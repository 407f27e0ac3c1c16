/*
 * Requests a sub-channel list URL from Urls and parses the reply with a SAX handler into
 * OnlineInfo entries kept in document order. SmallItems yields an entry with only num; each
 * SmallItem yields one with title, shortintro, id, type and img. startDocument replaces the list,
 * so a second parse with the same handler starts empty.
 */
package cn.renromex.musicplayer.app;

import cn.renromex.musicplayer.beans.OnlineInfo;
import cn.renromex.musicplayer.common.Urls;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OnlineSubChannelApp extends AppBase {

	@Override
	public HandlerBase getHandler() {
		return new OnlineSubChannelHandler();
	}

	@Override
	public String getUrls(String[] params) {
		return Urls.getOnlineSubChannelListUrl(params);
	}

	class OnlineSubChannelHandler extends HandlerBase {
		private List<OnlineInfo> list;

		@Override
		public void startDocument() throws SAXException {
			list = new ArrayList<OnlineInfo>();
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			OnlineInfo info;
			if (localName.equals("SmallItems")) {
				info = new OnlineInfo();
				info.setNum(atts.getValue("num"));
				list.add(info);
			} else if (localName.equals("SmallItem")) {
				info = new OnlineInfo();
				info.setTitle(atts.getValue("title"));
				info.setShortintro(atts.getValue("shortintro"));
				info.setId(atts.getValue("id"));
				info.setType(atts.getValue("type"));
				info.setImg(atts.getValue("img"));
				list.add(info);
			}
		}

		@Override
		public OnlineInfo[] getParsedData() {
			OnlineInfo[] ls;
			// Returns null if no document has started; otherwise toArray fills the presized array
			// in list order.
			if (list == null) {
				ls = null;
			} else {
				ls = new OnlineInfo[list.size()];
				list.toArray(ls);
			}
			return ls;
		}

	}
}
