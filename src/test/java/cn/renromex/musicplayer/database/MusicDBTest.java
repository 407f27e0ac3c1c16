package cn.renromex.musicplayer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.beans.PlayListInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicDBTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static MusicInfo song(String path) {
		MusicInfo info = new MusicInfo();
		info.setName("晨光");
		info.setArtist("林一");
		info.setPath(path);
		info.setInternet_path(path);
		info.setDuration("12000");
		return info;
	}

	@Test
	public void playListsAddRenameFillAndDelete() {
		MusicDB.addNewPlayList(context, "我的列表");
		PlayListInfo list = MusicDB.getPlayList(context).get(0);
		list.setName("新名字");
		MusicDB.renamePlayList(context, list);
		assertEquals("新名字", MusicDB.getPlayList(context).get(0).getName());

		MusicInfo a = song("/sdcard/a.mp3");
		a.setListid(list.getId());
		// 同一列表里同一路径只存一次
		MusicDB.addOneLocalMusicIntoPlayList(context, Arrays.asList(a, a));
		List<List<MusicInfo>> musics = MusicDB.getPlayListMusicList(context, MusicDB.getPlayList(context));
		assertEquals(1, musics.get(0).size());

		MusicDB.deletePlayList(context, list);
		assertTrue(MusicDB.getPlayList(context).isEmpty());
	}

	@Test
	public void favouritesAreUniqueByPathAndCanBeRemoved() {
		MusicInfo a = song("/sdcard/a.mp3");
		MusicDB.addOneIntoMyLove(context, Arrays.asList(a, song("/sdcard/b.mp3"), a));
		assertEquals(2, MusicDB.getMyLoveMusic(context).size());
		MusicDB.deleteSomeLocalMusic(context, Arrays.asList(a), 4, false);
		assertEquals("/sdcard/b.mp3", MusicDB.getMyLoveMusic(context).get(0).getPath());
	}

	@Test
	public void downloadingRowsStoreLoadingAsPause() {
		MusicInfo a = song("http://media/1.mp3");
		MusicDB.addOneIntoDownloading(context, a);
		a.setTotallength(1000);
		a.setCurrentlength(400);
		a.setState(1);
		MusicDB.updateOneDownloadingMusic(context, a);
		MusicInfo saved = MusicDB.getDownloadingMusicList(context).get(0);
		assertEquals(400, saved.getCurrentlength());
		assertEquals(0, saved.getState());
		MusicDB.deleteOneFromDownloading(context, a);
		assertTrue(MusicDB.getDownloadingMusicList(context).isEmpty());

		MusicDB.addOneIntoMyDownload(context, song("/sdcard/douyou/download/a.mp3"));
		assertEquals(1, MusicDB.getMyDownloadMusicList(context).size());
	}

	@Test
	public void lyricOffsetIsKeptForTheSong() {
		MusicInfo a = song("/sdcard/a.mp3");
		MusicDB.addOneLocalMusic(context, a, false);
		a.setOffset(-1500);
		MusicDB.updateMusicOffset(context, a);
		assertEquals(-1500, MusicDB.getLocalAllMusic(context).get(0).getOffset());
	}
}
