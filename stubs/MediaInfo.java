// 代替设备的解码器: 给 Robolectric 的 ShadowMediaPlayer 报出音频的真实时长
package stubs;

import java.io.File;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import entagged.audioformats.AudioFileIO;

public class MediaInfo {

	// 文件描述符(边下边播的缓存文件)和 http 地址看不出是哪首歌, 用测试歌 morning.mp3 的时长 12 秒
	private static final int DEFAULT_DURATION = 12000;

	public static void register() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				String path = ReflectionHelpers.getField(source, "dataSource");
				// 空路径(在线歌曲的占位)和读不了的文件同真机一样准备失败
				if (path.equals("")) {
					return null;
				}
				if (!path.startsWith("/")) {
					return new ShadowMediaPlayer.MediaInfo(DEFAULT_DURATION, 0);
				}
				try {
					return new ShadowMediaPlayer.MediaInfo(AudioFileIO.read(
							new File(path)).getLength() * 1000, 0);
				} catch (Exception e) {
					return null;
				}
			}
		});
	}
}
