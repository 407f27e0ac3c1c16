// 代替设备上的媒体库(MediaStore 的音频表): 从模拟 SD 卡上的 mp3 文件读出, 标签由 entagged 读取
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import entagged.audioformats.AudioFile;
import entagged.audioformats.AudioFileIO;
import entagged.audioformats.Tag;

public class MediaStoreProvider extends ContentProvider {

	// 不给 projection 时返回的全部列, 第0列是 _ID (setRingtone 用 getString(0) 取 id)
	private static final String[] COLUMNS = { MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR,
			MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE,
			MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_RINGTONE,
			MediaStore.Audio.Media.IS_NOTIFICATION,
			MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_MUSIC };

	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	private long lastId = 0;

	// 注册到 "media", 应用的 getContentResolver() 就会查到这里
	public static MediaStoreProvider register() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class,
				MediaStore.AUTHORITY);
	}

	// 把测试用的歌复制到模拟 SD 卡的 Music 目录
	public static void copySongs() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "Music");
		dir.mkdirs();
		for (String name : new String[] { "morning.mp3", "night_road.mp3",
				"beep.mp3" }) {
			InputStream in = MediaStoreProvider.class
					.getResourceAsStream("/audio/" + name);
			Files.copy(in, new File(dir, name).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			in.close();
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		scan();
		if (projection == null) {
			projection = COLUMNS;
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			if (matches(row, selection, selectionArgs)) {
				found.add(row);
			}
		}
		// 应用按 TITLE_KEY 排序, 这里按标题排
		if (sortOrder != null) {
			Collections.sort(found, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return String.valueOf(a.get(MediaStore.Audio.Media.TITLE))
							.compareTo(String.valueOf(b.get(MediaStore.Audio.Media.TITLE)));
				}
			});
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, Object> row : found) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put(MediaStore.Audio.Media._ID, ++lastId);
		put(row, values);
		rows.add(row);
		return ContentUris.withAppendedId(uri, lastId);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		int count = 0;
		for (Map<String, Object> row : rows) {
			if (matches(row, selection, selectionArgs)) {
				put(row, values);
				count++;
			}
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	// RingtoneManager.setActualDefaultRingtoneUri 只接受 audio 类型
	@Override
	public String getType(Uri uri) {
		return "audio/mpeg";
	}

	// 布尔值同 SQLite 一样存成 1/0
	private static void put(Map<String, Object> row, ContentValues values) {
		for (String key : values.keySet()) {
			Object value = values.get(key);
			if (value instanceof Boolean) {
				value = (Boolean) value ? 1 : 0;
			}
			row.put(key, value);
		}
	}

	// 只认应用用到的条件: "列=?", 可用 or 连接
	private static boolean matches(Map<String, Object> row, String selection,
			String[] selectionArgs) {
		if (selection == null) {
			return true;
		}
		String[] parts = selection.split("(?i) or ");
		for (int i = 0; i < parts.length; i++) {
			String column = parts[i].replace("=?", "").trim();
			if (selectionArgs[i].equals(String.valueOf(row.get(column)))) {
				return true;
			}
		}
		return false;
	}

	// 重新扫描 SD 卡: 去掉已删除的文件, 加入新的 mp3
	private void scan() {
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (!new File((String) rows.get(i).get(MediaStore.Audio.Media.DATA)).exists()) {
				rows.remove(i);
			}
		}
		walk(Environment.getExternalStorageDirectory());
	}

	private void walk(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				walk(file);
			} else if (file.getName().toLowerCase().endsWith(".mp3")
					&& !known(file.getAbsolutePath())) {
				add(file);
			}
		}
	}

	private boolean known(String path) {
		for (Map<String, Object> row : rows) {
			if (path.equals(row.get(MediaStore.Audio.Media.DATA))) {
				return true;
			}
		}
		return false;
	}

	private void add(File file) {
		String name = file.getName();
		String title = name.substring(0, name.lastIndexOf("."));
		String artist = "";
		String album = "";
		String year = "";
		int duration = 0;
		try {
			AudioFile audio = AudioFileIO.read(file);
			Tag tag = audio.getTag();
			if (!tag.getFirstTitle().equals("")) {
				title = tag.getFirstTitle();
			}
			artist = tag.getFirstArtist();
			album = tag.getFirstAlbum();
			year = tag.getFirstYear();
			duration = audio.getLength() * 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, Object> row = new HashMap<String, Object>();
		row.put(MediaStore.Audio.Media._ID, ++lastId);
		row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Audio.Media.TITLE, title);
		row.put(MediaStore.Audio.Media.DURATION, duration);
		// 没有标签时同设备一样给 "<unknown>"
		row.put(MediaStore.Audio.Media.ARTIST, artist.equals("") ? MediaStore.UNKNOWN_STRING : artist);
		row.put(MediaStore.Audio.Media.ALBUM, album.equals("") ? MediaStore.UNKNOWN_STRING : album);
		row.put(MediaStore.Audio.Media.YEAR, year.equals("") ? null : year);
		row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
		row.put(MediaStore.Audio.Media.SIZE, file.length());
		row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
		rows.add(row);
	}
}
