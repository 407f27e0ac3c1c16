/*
 * Parses a feed of Item elements into ArtistAndAlbumInfo entries holding name, intro and source.
 * The URL comes from the caller's parameters, and the list is rebuilt at each startDocument.
 */
package cn.renromex.musicplayer.app;

import cn.renromex.musicplayer.beans.ArtistAndAlbumInfo;
import cn.renromex.musicplayer.common.Urls;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 地域新专/分类歌手
 */
public class ArtistAndAlbumApp extends AppBase {
	@Override
	public HandlerBase getHandler() {
		return new ArtistAndAlbumHandler();
	}

	@Override
	public String getUrls(String[] parms) {
		return Urls.getArtistAndAlbumUrl(parms);
	}

	class ArtistAndAlbumHandler extends HandlerBase {
		private List<ArtistAndAlbumInfo> list;


		@Override
		public void startDocument() throws SAXException {
			list = new ArrayList<ArtistAndAlbumInfo>();
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attrs) throws SAXException {
			if (localName.equals("Item")) {
				ArtistAndAlbumInfo info = new ArtistAndAlbumInfo();
				info.setName(attrs.getValue("name"));
				// Every occurrence of the text br/ becomes a newline, e.g. line1br/line2 is stored
				// as line1, a newline, then line2; a missing intro is stored as null.
				if (attrs.getValue("intro") != null) {
					info.setIntro(attrs.getValue("intro").replaceAll("br/",
							"\n"));
				} else {
					info.setIntro(attrs.getValue("intro"));
				}
				info.setSrc(attrs.getValue("src"));
				list.add(info);
			}
		}

		@Override
		public ArtistAndAlbumInfo[] getParsedData() {
			// Copies the list into a typed array index by index, and returns null when no document
			// was started.
			ArtistAndAlbumInfo[] artistAndAlbums;
			if (list == null) {
				artistAndAlbums = null;
			} else {
				artistAndAlbums = new ArtistAndAlbumInfo[list.size()];
				for (int i = 0; i < list.size(); i++) {
					artistAndAlbums[i] = list.get(i);
				}
			}
			return artistAndAlbums;
		}
	}
}
