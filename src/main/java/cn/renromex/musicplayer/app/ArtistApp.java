/*
 * Parses a regional singer feed into ArtistInfo objects. An Items element adds a summary entry
 * holding only the count, and each Item adds a singer with gender, id, image, name and intro.
 * Summary and singer entries share one list in document order.
 */
package cn.renromex.musicplayer.app;

import cn.renromex.musicplayer.beans.ArtistInfo;
import cn.renromex.musicplayer.common.Urls;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 地域歌手
 */
public class ArtistApp extends AppBase {

	@Override
	public HandlerBase getHandler() {
		return new ArtistHandler();
	}

	public String getUrls(String[] parms) {
		return Urls.getArtistUrl(parms);
	}

	class ArtistHandler extends HandlerBase {
		List<ArtistInfo> list;

		public void startDocument() throws SAXException {
			list = new ArrayList<ArtistInfo>();
		}

		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			// 地域歌手获取个数

			if (localName.equals("Items")) {
				ArtistInfo artist = new ArtistInfo();
				// num here and artistid below must be integers; a missing or non-numeric value
				// throws NumberFormatException and ends the parse.
				artist.setnum(Integer.parseInt(attributes.getValue("num")));
				list.add(artist);
				// 地域歌手解析

			} else if (localName.equals("Item")) {
				ArtistInfo artist = new ArtistInfo();
				artist.setgender(attributes.getValue("gender"));
				artist.setid(Integer.parseInt(attributes.getValue("artistid")));
				artist.setimgurl(attributes.getValue("img"));
				artist.setname(attributes.getValue("artistname"));
				artist.setshortinfo(attributes.getValue("intro"));
				list.add(artist);

			}
		}

		public ArtistInfo[] getParsedData() {

			return list == null ? null : list
					.toArray(new ArtistInfo[list.size()]);
		}

	}
}
