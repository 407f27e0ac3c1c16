/*
 * Fetches the album page feed and turns each Item element into an AlbumInfo holding its title, id
 * and image attributes. getUrls builds the request from the caller's parameters, and the handler's
 * list is rebuilt at startDocument, so each parse starts empty.
 */
package cn.renromex.musicplayer.app;

import cn.renromex.musicplayer.beans.AlbumInfo;
import cn.renromex.musicplayer.common.Urls;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 专辑封面Action
 */
public class AlbumPageApp extends AppBase {

	@Override
	public String getUrls(String[] parms) {
		return Urls.getAlbumPage(parms);
	}

	@Override
	public HandlerBase getHandler() {

		return new Handler();
	}

	class Handler extends HandlerBase {
		List<AlbumInfo> list;

		@Override
		public void startDocument() throws SAXException {
			list = new ArrayList<AlbumInfo>();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equals("Item")) {
				AlbumInfo album = new AlbumInfo();
				album.setTittle(attributes.getValue("title"));
				album.setId(attributes.getValue("id"));
				album.setImg(attributes.getValue("img"));
				list.add(album);

			}

		}

		@Override
		public Object[] getParsedData() {

			// Returns null only if parsing never reached startDocument.
			return list == null ? null : list
					.toArray(new AlbumInfo[list.size()]);
		}

	}

}
