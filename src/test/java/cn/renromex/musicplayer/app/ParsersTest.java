/*
 * Each test writes one server reply to a temporary file, feeds it to the matching app class's
 * handler through fetchInfos, and checks the array the handler built. Most list parsers put a
 * header entry at index 0 that carries totals and intro text, with the items following from index
 * 1. Others (album page, search words, lyric list, song info) start their items at index 0. A
 * reply file that cannot be read leaves the handler with nothing parsed.
 */
package cn.renromex.musicplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.renromex.musicplayer.beans.AlbumInfo;
import cn.renromex.musicplayer.beans.ArtistAndAlbumInfo;
import cn.renromex.musicplayer.beans.ArtistInfo;
import cn.renromex.musicplayer.beans.ArtistSelfInfo;
import cn.renromex.musicplayer.beans.LRCInfo;
import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.beans.OnlineInfo;
import cn.renromex.musicplayer.beans.PushOnlineInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 每个解析类从本地文件读取一份它的格式的回复，经 XMLHelper.doParse
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * Shared path for every parser test: write the reply, let the app class parse it with its own
	 * handler, and return the raw array for the caller to cast to that parser's result type.
	 */
	static Object[] parse(AppBase app, String xml) throws Exception {
		File file = File.createTempFile("reply", ".xml");
		FileOutputStream out = new FileOutputStream(file);
		// The XML declaration is prepended and the text encoded as UTF-8, so the bytes and the
		// declared encoding agree for the Chinese attribute values.
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes("UTF-8"));
		out.close();
		// The handler must come from the same app and be passed into fetchInfos, because
		// getParsedData is read from that handler object afterwards.
		HandlerBase handler = app.getHandler();
		app.fetchInfos(handler, file.getPath());
		return handler.getParsedData();
	}

	@Test
	public void songListsKeepHeaderThenSongs() throws Exception {
		String items = "<Item name=\"晴天\" artist=\"甲/乙\" songid=\"9001\" time=\"04:29\" star=\"4.5\" musicurl=\"http://m/9001.mp3\"/>";
		MusicInfo[] songs = (MusicInfo[]) parse(new OnlineMusicListApp(),
				"<Items num=\"75\" longintro=\"介绍\">" + items + "</Items>");
		// Index 0 is the list header built from the Items attributes, not a song.
		assertEquals("75", songs[0].getOnlineNum());
		assertEquals("介绍", songs[0].getLongIntro());
		// Artists separated by "/" come back joined with "-".
		assertEquals("甲-乙", songs[1].getArtist());
		assertEquals("04:29", songs[1].getDuration());
		assertEquals("http://m/9001.mp3", songs[1].getInternet_path());
		assertEquals("4.5", songs[1].getStar());

		MusicInfo[] album = (MusicInfo[]) parse(new AlbumSongsApp(),
				"<Items num=\"10\" intro=\"专辑介绍\">" + items + "</Items>");
		assertEquals("专辑介绍", album[0].getLongIntro());
		assertEquals("9001", album[1].getSongId());
	}

	@Test
	public void pushPageGroupsBannerAndSections() throws Exception {
		// The reply spells the section title attribute "tittle", and the getter keeps that
		// spelling.
		Object[] groups = parse(new PushOnlineApp(),
				"<root><BigItems><BigItem id=\"101\" style=\"album\" title=\"新碟\" img=\"http://i/b.jpg\"/></BigItems>"
						+ "<AdItem style=\"special\" tittle=\"热门专题\"><AdList id=\"301\" title=\"老歌\" img=\"http://i/s.jpg\" shortintro=\"\"/></AdItem></root>");
		@SuppressWarnings("unchecked")
		List<PushOnlineInfo> banner = (List<PushOnlineInfo>) groups[0];
		@SuppressWarnings("unchecked")
		List<PushOnlineInfo> section = (List<PushOnlineInfo>) groups[1];
		assertEquals(101, banner.get(0).getid());
		assertEquals("album", banner.get(0).getStyle());
		// Index 0 of each section list holds the section title. The AdList entries follow from
		// index 1 and take the style of their enclosing AdItem.
		assertEquals("热门专题", section.get(0).getTittle());
		assertEquals("special", section.get(1).getStyle());
		assertEquals(301, section.get(1).getid());
	}

	@Test
	public void channelListsAndKeywords() throws Exception {
		OnlineInfo[] ranks = (OnlineInfo[]) parse(new OnlineApp(),
				"<SmallItems num=\"1\"><SmallItem id=\"32\" title=\"地区榜\" shortintro=\"\" img=\"http://i/r.jpg\" type=\"index\"/></SmallItems>");
		// One SmallItem yields two entries: the header and the item.
		assertEquals(2, ranks.length);
		assertEquals("index", ranks[1].getType());
		OnlineInfo[] subs = (OnlineInfo[]) parse(new OnlineSubChannelApp(),
				"<SmallItems num=\"1\"><SmallItem id=\"61\" title=\"流行\" shortintro=\"\" type=\"list\" img=\"http://i/61.jpg\"/></SmallItems>");
		assertEquals("61", subs[1].getId());
		OnlineInfo[] tags = (OnlineInfo[]) parse(new KeywordtApp(),
				"<root><Item keyword=\"周\"/><SmallItem id=\"88\" title=\"热歌\" img=\"http://i/t.jpg\" shortintro=\"\" type=\"list\"/></root>");
		assertEquals("周", tags[0].getTitle());
		assertEquals("热歌", tags[1].getTitle());
		String[] words = (String[]) parse(new SearchApp(),
				"<Items><Item keyword=\"周\"/><Item keyword=\"周 晴天\"/></Items>");
		assertEquals("周 晴天", words[1]);
	}

	@Test
	public void artistsAlbumsAndTheirSongs() throws Exception {
		ArtistInfo[] artists = (ArtistInfo[]) parse(new ArtistApp(),
				"<Items num=\"500\"><Item artistid=\"11\" artistname=\"甲\" img=\"http://i/a.jpg\" intro=\"介绍\" gender=\"male\"/></Items>");
		// Here num and id are parsed to ints, while the song-list header keeps num as a string
		// ("75" below).
		assertEquals(500, artists[0].getnum());
		assertEquals(11, artists[1].getid());
		assertEquals("http://i/a.jpg", artists[1].getimurl());
		Object[] infos = parse(new ArtistInfosApp(),
				"<root><Items1 num=\"12\"><Item1 albumid=\"701\" albumname=\"专辑\" artistid=\"11\" publishdate=\"2003-07-31\" img=\"http://i/al.jpg\"/></Items1>"
						+ "<Items2 num=\"75\"><Item2 name=\"晴天\" artist=\"甲\" songid=\"9001\" time=\"04:29\" star=\"5\" musicurl=\"http://m/1.mp3\"/></Items2></root>");
		@SuppressWarnings("unchecked")
		List<ArtistSelfInfo> albums = (List<ArtistSelfInfo>) infos[0];
		@SuppressWarnings("unchecked")
		List<MusicInfo> songs = (List<MusicInfo>) infos[1];
		assertEquals(12, albums.get(0).getnum());
		assertEquals("701", albums.get(1).getalbumid());
		assertEquals("75", songs.get(0).getOnlineNum());
		assertEquals("晴天", songs.get(1).getName());
		// The album page has no header entry, so the first album sits at index 0.
		AlbumInfo[] page = (AlbumInfo[]) parse(new AlbumPageApp(),
				"<Items><Item id=\"701\" title=\"专辑\" img=\"http://i/al.jpg\"/></Items>");
		assertEquals("专辑", page[0].getTittle());
	}

	@Test
	public void songInfoAndLyricSearch() throws Exception {
		ArtistAndAlbumInfo[] info = (ArtistAndAlbumInfo[]) parse(new ArtistAndAlbumApp(),
				"<Items><Item name=\"甲\" intro=\"歌手br/代表作\" src=\"http://i/a.jpg\"/><Item name=\"专辑\" intro=\"\" src=\"\"/></Items>");
		// The literal "br/" in an intro is turned into a line break.
		assertEquals("歌手\n代表作", info[0].getIntro());
		assertEquals("专辑", info[1].getName());
		LRCInfo[] lrcs = (LRCInfo[]) parse(new LRCListApp(),
				"<lrcs><lrc songname=\"晴天\" artistname=\"甲\" src=\"http://l/1.lrc\"/></lrcs>");
		assertEquals("http://l/1.lrc", lrcs[0].getSrc());
	}

	@Test
	public void missingFileLeavesNothingParsed() throws Exception {
		HandlerBase handler = new OnlineApp().getHandler();
		// The path does not exist, so the handler stays unfilled and returns null rather than an
		// empty array.
		new OnlineApp().fetchInfos(handler, "/no/such/file.xml");
		assertNull(handler.getParsedData());
	}
}
