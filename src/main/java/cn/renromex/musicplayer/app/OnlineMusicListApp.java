/*
 * Builds a song-list URL, either for new songs or for a general list, and parses the XML reply
 * through SAX into MusicInfo objects in document order. An Items element contributes a header
 * entry with num and longintro, and each Item contributes one song entry.
 */
package cn.renromex.musicplayer.app;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Urls;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OnlineMusicListApp extends AppBase {

	@Override
	public HandlerBase getHandler() {
		return new OnlineMusicListHandler();
	}

	@Override
	public String getUrls(String[] params) {
		// params must be non-null with at least three elements; only the exact value "newsongs" in
		// params[2] selects the new-songs URL, and null or any other value falls back to the
		// general list.
		return params[2]!=null&&params[2].equals("newsongs")?Urls.getOnlineNewSongsListUrl(params):Urls.getOnlineMusicListUrl(params);
	}

	class OnlineMusicListHandler extends HandlerBase {
		private List<MusicInfo> list;

		@Override
		public void startDocument() throws SAXException {
			list = new ArrayList<MusicInfo>();
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			MusicInfo info;
			if (localName.equals("Items")) {
				info = new MusicInfo();
				info.setOnlineNum(atts.getValue("num"));
				info.setLongIntro(atts.getValue("longintro"));
				list.add(info);
			} else if (localName.equals("Item")) {
				info = new MusicInfo();
				info.setName(atts.getValue("name"));
				// A missing artist leaves the field unset; otherwise every slash becomes a hyphen,
				// so "A/B" is stored as "A-B".
				if(atts.getValue("artist")!=null){
				info.setArtist(atts.getValue("artist").replaceAll("/", "-"));
				}
				info.setSongId(atts.getValue("songid"));
				info.setTime(atts.getValue("time"));
				// The time attribute fills both time and duration, and musicurl fills both the
				// internet path and the path.
				info.setDuration(atts.getValue("time"));
				info.setStar(atts.getValue("star"));
				info.setInternet_path(atts.getValue("musicurl"));
				info.setPath(atts.getValue("musicurl"));
				list.add(info);
			}
		}

		@Override
		public MusicInfo[] getParsedData() {
			MusicInfo[] ss;
			if (list == null) {
				ss = null;
			} else {
				ss = new MusicInfo[list.size()];
				list.toArray(ss);
			}
			return ss;
		}

	}
}
