/*
 * Supplies a lyric-list URL from Urls.getLrcUrl and a SAX handler that turns each lrc element into
 * an LRCInfo holding its songname, artistname and src attributes. startDocument creates the list,
 * startElement fills it, and getParsedData copies it out in document order.
 */
package cn.renromex.musicplayer.app;

import cn.renromex.musicplayer.beans.LRCInfo;
import cn.renromex.musicplayer.common.Urls;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LRCListApp extends AppBase {

	@Override
	public HandlerBase getHandler() {
		return new LRCListHandler();
	}

	@Override
	public String getUrls(String[] params) {
		return Urls.getLrcUrl(params);
	}

	class LRCListHandler extends HandlerBase {
		private List<LRCInfo> list;

		@Override
		public void startDocument() throws SAXException {
			list = new ArrayList<LRCInfo>();
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			LRCInfo info;
			if (localName.equals("lrc")) {
				info = new LRCInfo();
				info.setSongname(atts.getValue("songname"));
				info.setArtistname(atts.getValue("artistname"));
				info.setSrc(atts.getValue("src"));
				list.add(info);
			}
		}

		@Override
		public LRCInfo[] getParsedData() {
			LRCInfo[] ls;
			// Before startDocument the list is null and so is the result; a document with no lrc
			// elements yields an empty array.
			if (list == null) {
				ls = null;
			} else {
				ls = new LRCInfo[list.size()];
				for (int i = 0; i < list.size(); i++) {
					ls[i] = list.get(i);
				}
			}
			return ls;
		}

	}
}
