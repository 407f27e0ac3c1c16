/*
 * Parses a singer's detail feed into nested lists. Each Items1 opens an album group whose first
 * element is an ArtistSelfInfo holding the count, followed by one ArtistSelfInfo per Item1 album.
 * Each Items2 opens a song group whose first element is a MusicInfo holding the count, followed by
 * one MusicInfo per Item2 song. getParsedData returns these groups in document order, each as a
 * List<Object>, and Item1 and Item2 add to the group most recently opened, so the group must be
 * opened first.
 */
package cn.renromex.musicplayer.app;

import cn.renromex.musicplayer.beans.ArtistSelfInfo;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Urls;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 歌手
 */
public class ArtistInfosApp extends AppBase {

	@Override
	public HandlerBase getHandler() {
		return new ArtistInfosHandler();
	}

	@Override
	public String getUrls(String[] parms) {
		return Urls.getArtistInfosUrl(parms);
	}

	class ArtistInfosHandler extends HandlerBase {
		List<List<Object>> list;
		ArrayList<Object> albumlist;
		List<Object> musicList;

		@Override
		public void startDocument() throws SAXException {
			list = new ArrayList<List<Object>>();
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			// 相同歌手专辑获取个数

			if (localName.equals("Items1")) {
				albumlist = new ArrayList<Object>();
				list.add(albumlist);
				ArtistSelfInfo self = new ArtistSelfInfo();
				// num must parse as an integer; a missing value throws NumberFormatException and
				// stops parsing.
				self.setnum(Integer.parseInt(attributes.getValue("num")));
				albumlist.add(self);
				// 相同歌手专辑解析
			} else if (localName.equals("Item1")) {
				ArtistSelfInfo self = new ArtistSelfInfo();

				self.setalbumid(attributes.getValue("albumid"));
				self.setalbumname(attributes.getValue("albumname"));
				self.setartistid(attributes.getValue("artistid"));
				self.setpublishdate(attributes.getValue("publishdate"));
				self.setimgurl(attributes.getValue("img"));
				albumlist.add(self);
				// 相同歌手歌曲列表获取个数
			} else if (localName.equals("Items2")) {

				musicList = new ArrayList<Object>();
				list.add(musicList);
				MusicInfo musicInfo = new MusicInfo();
				// 解析歌曲支数
				musicInfo.setOnlineNum(attributes.getValue("num"));
				musicList.add(musicInfo);
				// 解析歌手歌曲列表信息

			} else if (localName.equals("Item2")) {
				MusicInfo musicInfo = new MusicInfo();
				musicInfo.setName(attributes.getValue("name"));
				// Slashes in the artist name become dashes, so A/B is stored as A-B.
				if (attributes.getValue("artist") != null) {
					musicInfo.setArtist(attributes.getValue("artist")
							.replaceAll("/", "-"));
				}

				musicInfo.setSongId(attributes.getValue("songid"));
				musicInfo.setTime(attributes.getValue("time"));
				musicInfo.setDuration(attributes.getValue("time"));
				musicInfo.setStar(attributes.getValue("star"));// 星级
				musicInfo.setInternet_path(attributes.getValue("musicurl"));
				musicInfo.setPath(attributes.getValue("musicurl"));
				musicList.add(musicInfo);

			}
			super.startElement(uri, localName, name, attributes);

		}

		@Override
		public Object[] getParsedData() {

			return list == null ? null : list.toArray(new Object[list.size()]);
		}
	}
}
