/*
 * Fetches an album's song list and parses it into MusicInfo objects. The result holds one summary
 * entry for each Items element, carrying the count and intro, and one entry for each Item song,
 * all in document order; callers tell them apart by position. The list is a field of the outer
 * class, shared by every handler it creates and reset at each startDocument.
 */
package cn.renromex.musicplayer.app;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Urls;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AlbumSongsApp extends AppBase {

	List<MusicInfo> list;

	@Override
	public HandlerBase getHandler() {
		return new Handler();
	}

	class Handler extends HandlerBase {

		@Override
		public void startDocument() throws SAXException {
			list = new ArrayList<MusicInfo>();
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			if (localName.equals("Items")) {
				MusicInfo music = new MusicInfo();
				music.setOnlineNum(attributes.getValue("num"));
				music.setLongIntro(attributes.getValue("intro"));
				list.add(music);
			} else if (localName.equals("Item")) {
				MusicInfo music = new MusicInfo();
				music.setName(attributes.getValue("name"));
				// Slashes in the artist name become dashes, so A/B is stored as A-B; a missing
				// artist is left unset.
				if (attributes.getValue("artist") != null) {
					music.setArtist(attributes.getValue("artist").replaceAll(
							"/", "-"));
				}
				music.setSongId(attributes.getValue("songid"));
				music.setTime(attributes.getValue("time"));
				music.setDuration(attributes.getValue("time"));
				music.setStar(attributes.getValue("star"));// 星级
				music.setInternet_path(attributes.getValue("musicurl"));
				music.setPath(attributes.getValue("musicurl"));
				list.add(music);
			}

		}

		@Override
		public Object[] getParsedData() {
			return list == null ? null : list
					.toArray(new MusicInfo[list.size()]);
		}

	}

	@Override
	public String getUrls(String[] params) {
		return Urls.getAlbumSongsUrl(params);
	}

}
