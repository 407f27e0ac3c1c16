/*
 * Static helpers that read and write the player's song lists in a local SQLite database through
 * DBAdapter. The tables are the full library, named playlists with their songs, favourites, the
 * current list, the play queue, downloaded songs and in-progress downloads. Each method opens its
 * own adapter, does its work and closes the adapter in a finally block, so no connection or state
 * is shared between calls. Reads turn each row into a MusicInfo, filling in a missing artist from
 * a "name_artist" title. Most writes check for an existing row before inserting, and most failures
 * are caught, giving an empty list, 0, false or no change.
 */
package cn.renromex.musicplayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.beans.PlayListInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.common.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐列表的数据库操作
 * 
 */
public class MusicDB {

	/**
	 * Turns any value into a single-quoted SQL literal with embedded quotes doubled, so a path
	 * such as it's.mp3 becomes 'it''s.mp3'. String.valueOf turns null into the text "null", so a
	 * null path matches only a stored value of "null".
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Same as the two-argument overload, with rows sorted by the id column.
	 */
	public static List<MusicInfo> getLocalAllMusic(Context context) {
		return getLocalAllMusic(context, "id");
	}

	/**
	 * Loads every row of music_info in the given order. The orderby text goes straight into the
	 * query, so it must be a valid column expression.
	 */
	public static List<MusicInfo> getLocalAllMusic(Context context, String orderby) {
		List<MusicInfo> musicList = new ArrayList<MusicInfo>();
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();

		Cursor mCursor = null;
		try {
			// The column order here is fixed, and the getters below read by index 0 to 9 in this
			// exact order; add or move a column in both places together.
			mCursor = adapter.query("music_info", new String[] { "id", "name",
					"artist", "album", "duration", "path",
					"internetpath", "offset", "imagename", "songid" },
					null, orderby, null);
			// An empty or null cursor skips the loop and leaves the result an empty list.
			if (mCursor != null && mCursor.getCount() > 0) {
				while (mCursor.moveToNext()) {
					MusicInfo musicInfo = new MusicInfo();
					// The integer id is stored on MusicInfo as a string, for example 7 becomes
					// "7".
					musicInfo.setId(mCursor.getInt(0) + "");
					musicInfo.setName(mCursor.getString(1));
					musicInfo.setArtist(mCursor.getString(2));
					// Runs when the artist is null, blank, MediaStore's unknown marker or the
					// "<未知>" placeholder. In that case the title may carry the artist after an
					// underscore.
					if (musicInfo.getArtist() == null || "".equals(musicInfo.getArtist().trim())
							|| MediaStore.UNKNOWN_STRING.equals(musicInfo.getArtist()) || "<未知>".equals(musicInfo.getArtist())) { // 处理未知艺术家
						if (musicInfo.getName() != null) {
							// Only an exact two-part split is used: "Song_Singer" becomes name
							// "Song" and artist "Singer". "a_b_c" gives three parts and "Song_"
							// gives one, because split drops trailing empty strings, so both are
							// left unchanged.
							String[] temp = musicInfo.getName().split("_");
							if (temp != null && temp.length == 2) {
								musicInfo.setName(temp[0]);
								musicInfo.setArtist(temp[1]);
							}
						}
					}
					musicInfo.setAlbum(mCursor.getString(3));
					musicInfo.setDuration(mCursor.getString(4));
					musicInfo.setPath(mCursor.getString(5));
					musicInfo.setInternet_path(mCursor.getString(6));
					musicInfo.setOffset(mCursor.getInt(7));
					musicInfo.setImageName(mCursor.getString(8));
					musicInfo.setSongId(mCursor.getString(9));
					musicList.add(musicInfo);
				}
			}
		} catch (Exception ex) {
		} finally {
			// Closes the cursor, then the adapter. This also runs when the query threw, so the
			// adapter is never left open by this method.
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
			if (adapter != null && adapter.isOpened()) {
				adapter.close();
			}
		}
		// The catch above is empty, so a failure midway returns the songs read before it, or an
		// empty list.
		return musicList;
	}

	/**
	 * Reads every named playlist (id and name only), ordered by id. The songs in each list come
	 * from getPlayListMusicList.
	 */
	public static List<PlayListInfo> getPlayList(Context context) {
		List<PlayListInfo> playLists = new ArrayList<PlayListInfo>();
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();

		Cursor mCursor = null;
		try {
			mCursor = adapter.query("music_list", new String[] { "id", "name" }, null,
					"id", null);
			if (mCursor != null && mCursor.getCount() > 0) {
				while (mCursor.moveToNext()) {
					PlayListInfo info = new PlayListInfo();
					info.setId(mCursor.getInt(0) + "");
					info.setName(mCursor.getString(1));
					playLists.add(info);
				}
			}
		} catch (Exception ex) {
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
			if (adapter != null && adapter.isOpened()) {
				adapter.close();
			}
		}
		return playLists;
	}

	/**
	 * Defaults the song order within each playlist to the id column.
	 */
	public static List<List<MusicInfo>> getPlayListMusicList(Context context, List<PlayListInfo> playLists) {
		return getPlayListMusicList(context, playLists, "id");
	}

	/**
	 * Returns one song list per playlist, at the same index as in playLists, so callers can pair
	 * playLists.get(i) with the result's element i.
	 */
	public static List<List<MusicInfo>> getPlayListMusicList(Context context, List<PlayListInfo> playLists, String orderby) {
		List<List<MusicInfo>> playListAndMusic = new ArrayList<List<MusicInfo>>();
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();

		Cursor mCursor = null;
		try {
			// One query per playlist reuses the single mCursor variable. Only the cursor still
			// held when the loop ends reaches the finally block.
			for (PlayListInfo pl : playLists) {
				List<MusicInfo> musicList = new ArrayList<MusicInfo>();
				// The listid filter puts the playlist id in without quotes, so it must be numeric
				// text.
				mCursor = adapter.query("music_list_info", new String[] { "id", "name",
						"artist", "album", "duration", "path",
						"internetpath", "offset", "imagename", "songid" },
						"listid=" + pl.getId(), orderby, null);
				if (mCursor != null && mCursor.getCount() > 0) {
					while (mCursor.moveToNext()) {
						MusicInfo musicInfo = new MusicInfo();
						musicInfo.setId(mCursor.getInt(0) + "");
						musicInfo.setName(mCursor.getString(1));
						musicInfo.setArtist(mCursor.getString(2));

						// Same unknown-artist fallback as in getLocalAllMusic, applied before the
						// remaining columns are read.
						if (musicInfo.getArtist() == null || "".equals(musicInfo.getArtist().trim())
								|| MediaStore.UNKNOWN_STRING.equals(musicInfo.getArtist()) || "<未知>".equals(musicInfo.getArtist())) { // 处理未知艺术家
							if (musicInfo.getName() != null) {
								String[] temp = musicInfo.getName().split("_");
								if (temp != null && temp.length == 2) {
									musicInfo.setName(temp[0]);
									musicInfo.setArtist(temp[1]);
								}
							}
						}

						musicInfo.setAlbum(mCursor.getString(3));
						musicInfo.setDuration(mCursor.getString(4));
						musicInfo.setPath(mCursor.getString(5));
						musicInfo.setInternet_path(mCursor.getString(6));
						musicInfo.setOffset(mCursor.getInt(7));
						musicInfo.setImageName(mCursor.getString(8));
						musicInfo.setSongId(mCursor.getString(9));
						musicList.add(musicInfo);
					}
				}
				// A playlist with no songs still adds an empty list, which keeps the indexes
				// matched to playLists. If a query throws, the loop stops and later playlists get
				// no entry.
				playListAndMusic.add(musicList);
			}
		} catch (Exception ex) {
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
			if (adapter != null && adapter.isOpened()) {
				adapter.close();
			}
		}
		return playListAndMusic;
	}

	/**
	 * Reads the favourites table with the same ten columns and mapping as getLocalAllMusic, always
	 * sorted by id.
	 */
	public static List<MusicInfo> getMyLoveMusic(Context context) {
		List<MusicInfo> musicList = new ArrayList<MusicInfo>();
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();

		Cursor mCursor = null;
		try {
			mCursor = adapter.query("music_my_love", new String[] { "id", "name",
					"artist", "album", "duration", "path",
					"internetpath", "offset", "imagename", "songid" }, null,
					"id", null);
			if (mCursor != null && mCursor.getCount() > 0) {
				while (mCursor.moveToNext()) {
					MusicInfo musicInfo = new MusicInfo();
					musicInfo.setId(mCursor.getInt(0) + "");
					musicInfo.setName(mCursor.getString(1));
					musicInfo.setArtist(mCursor.getString(2));
					if (musicInfo.getArtist() == null || "".equals(musicInfo.getArtist().trim())
							|| MediaStore.UNKNOWN_STRING.equals(musicInfo.getArtist()) || "<未知>".equals(musicInfo.getArtist())) { // 处理未知艺术家
						if (musicInfo.getName() != null) {
							String[] temp = musicInfo.getName().split("_");
							if (temp != null && temp.length == 2) {
								musicInfo.setName(temp[0]);
								musicInfo.setArtist(temp[1]);
							}
						}
					}
					musicInfo.setAlbum(mCursor.getString(3));
					musicInfo.setDuration(mCursor.getString(4));
					musicInfo.setPath(mCursor.getString(5));
					musicInfo.setInternet_path(mCursor.getString(6));
					musicInfo.setOffset(mCursor.getInt(7));
					musicInfo.setImageName(mCursor.getString(8));
					musicInfo.setSongId(mCursor.getString(9));
					musicList.add(musicInfo);
				}
			}
		} catch (Exception ex) {
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
			if (adapter != null && adapter.isOpened()) {
				adapter.close();
			}
		}
		return musicList;
	}

	/**
	 * Reads the current list in id order, which is the order updateCurrentMusicList inserted it
	 * in, if DBAdapter assigns ids in rising order.
	 */
	public static List<MusicInfo> getCurrentMusicList(Context context) {
		List<MusicInfo> musicList = new ArrayList<MusicInfo>();
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();

		Cursor mCursor = null;
		try {
			mCursor = adapter.query("music_current_list", new String[] { "id", "name",
					"artist", "album", "duration", "path",
					"internetpath", "offset", "imagename", "songid" }, null,
					"id", null);
			if (mCursor != null && mCursor.getCount() > 0) {
				while (mCursor.moveToNext()) {
					MusicInfo musicInfo = new MusicInfo();
					musicInfo.setId(mCursor.getInt(0) + "");
					musicInfo.setName(mCursor.getString(1));
					musicInfo.setArtist(mCursor.getString(2));
					if (musicInfo.getArtist() == null || "".equals(musicInfo.getArtist().trim())
							|| MediaStore.UNKNOWN_STRING.equals(musicInfo.getArtist()) || "<未知>".equals(musicInfo.getArtist())) { // 处理未知艺术家
						if (musicInfo.getName() != null) {
							String[] temp = musicInfo.getName().split("_");
							if (temp != null && temp.length == 2) {
								musicInfo.setName(temp[0]);
								musicInfo.setArtist(temp[1]);
							}
						}
					}
					musicInfo.setAlbum(mCursor.getString(3));
					musicInfo.setDuration(mCursor.getString(4));
					musicInfo.setPath(mCursor.getString(5));
					musicInfo.setInternet_path(mCursor.getString(6));
					musicInfo.setOffset(mCursor.getInt(7));
					musicInfo.setImageName(mCursor.getString(8));
					musicInfo.setSongId(mCursor.getString(9));
					musicList.add(musicInfo);
				}
			}
		} catch (Exception ex) {
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
			if (adapter != null && adapter.isOpened()) {
				adapter.close();
			}
		}
		return musicList;
	}

	/**
	 * Reads the play queue table with the same column layout and artist fallback, sorted by id.
	 */
	public static List<MusicInfo> getPlayQueueMusicList(Context context) {
		List<MusicInfo> musicList = new ArrayList<MusicInfo>();
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();

		Cursor mCursor = null;
		try {
			mCursor = adapter.query("music_play_queue_list", new String[] { "id",
					"name", "artist", "album", "duration", "path",
					"internetpath", "offset", "imagename", "songid" }, null,
					"id", null);
			if (mCursor != null && mCursor.getCount() > 0) {
				while (mCursor.moveToNext()) {
					MusicInfo musicInfo = new MusicInfo();
					musicInfo.setId(mCursor.getInt(0) + "");
					musicInfo.setName(mCursor.getString(1));
					musicInfo.setArtist(mCursor.getString(2));
					if (musicInfo.getArtist() == null || "".equals(musicInfo.getArtist().trim())
							|| MediaStore.UNKNOWN_STRING.equals(musicInfo.getArtist()) || "<未知>".equals(musicInfo.getArtist())) { // 处理未知艺术家
						if (musicInfo.getName() != null) {
							String[] temp = musicInfo.getName().split("_");
							if (temp != null && temp.length == 2) {
								musicInfo.setName(temp[0]);
								musicInfo.setArtist(temp[1]);
							}
						}
					}
					musicInfo.setAlbum(mCursor.getString(3));
					musicInfo.setDuration(mCursor.getString(4));
					musicInfo.setPath(mCursor.getString(5));
					musicInfo.setInternet_path(mCursor.getString(6));
					musicInfo.setOffset(mCursor.getInt(7));
					musicInfo.setImageName(mCursor.getString(8));
					musicInfo.setSongId(mCursor.getString(9));
					musicList.add(musicInfo);
				}
			}
		} catch (Exception ex) {
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
			if (adapter != null && adapter.isOpened()) {
				adapter.close();
			}
		}
		return musicList;
	}

	/**
	 * Reads the downloaded-songs table with the same column layout and artist fallback, sorted by
	 * id.
	 */
	public static List<MusicInfo> getMyDownloadMusicList(Context context) {
		List<MusicInfo> musicList = new ArrayList<MusicInfo>();
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();

		Cursor mCursor = null;
		try {
			mCursor = adapter.query("music_downloaded_list", new String[] { "id",
					"name", "artist", "album", "duration", "path",
					"internetpath", "offset", "imagename", "songid" }, null,
					"id", null);
			if (mCursor != null && mCursor.getCount() > 0) {
				while (mCursor.moveToNext()) {
					MusicInfo musicInfo = new MusicInfo();
					musicInfo.setId(mCursor.getInt(0) + "");
					musicInfo.setName(mCursor.getString(1));
					musicInfo.setArtist(mCursor.getString(2));
					if (musicInfo.getArtist() == null || "".equals(musicInfo.getArtist().trim())
							|| MediaStore.UNKNOWN_STRING.equals(musicInfo.getArtist()) || "<未知>".equals(musicInfo.getArtist())) { // 处理未知艺术家
						if (musicInfo.getName() != null) {
							String[] temp = musicInfo.getName().split("_");
							if (temp != null && temp.length == 2) {
								musicInfo.setName(temp[0]);
								musicInfo.setArtist(temp[1]);
							}
						}
					}
					musicInfo.setAlbum(mCursor.getString(3));
					musicInfo.setDuration(mCursor.getString(4));
					musicInfo.setPath(mCursor.getString(5));
					musicInfo.setInternet_path(mCursor.getString(6));
					musicInfo.setOffset(mCursor.getInt(7));
					musicInfo.setImageName(mCursor.getString(8));
					musicInfo.setSongId(mCursor.getString(9));
					musicList.add(musicInfo);
				}
			}
		} catch (Exception ex) {
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
			if (adapter != null && adapter.isOpened()) {
				adapter.close();
			}
		}
		return musicList;
	}

	/**
	 * Reads in-progress downloads. This table has no album, offset or image columns and adds
	 * length and state columns, so the index mapping differs from the other readers.
	 */
	public static List<MusicInfo> getDownloadingMusicList(Context context) {
		List<MusicInfo> musicList = new ArrayList<MusicInfo>();
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();

		Cursor mCursor = null;
		try {
			// Index order here is id, name, artist, path, internetpath, totallength,
			// currentlength, state, songid, duration, and the getters below follow it.
			mCursor = adapter.query("music_downloading_list", new String[] { "id",
					"name", "artist", "path", "internetpath",
					"totallength", "currentlength", "state", "songid",
					"duration" }, null, "id", null);
			if (mCursor != null && mCursor.getCount() > 0) {
				while (mCursor.moveToNext()) {
					MusicInfo musicInfo = new MusicInfo();
					musicInfo.setId(mCursor.getInt(0) + "");
					musicInfo.setName(mCursor.getString(1));
					musicInfo.setArtist(mCursor.getString(2));
					if (musicInfo.getArtist() == null || "".equals(musicInfo.getArtist().trim())
							|| MediaStore.UNKNOWN_STRING.equals(musicInfo.getArtist()) || "<未知>".equals(musicInfo.getArtist())) { // 处理未知艺术家
						if (musicInfo.getName() != null) {
							String[] temp = musicInfo.getName().split("_");
							if (temp != null && temp.length == 2) {
								musicInfo.setName(temp[0]);
								musicInfo.setArtist(temp[1]);
							}
						}
					}
					musicInfo.setPath(mCursor.getString(3));
					musicInfo.setInternet_path(mCursor.getString(4));
					// The byte counts and download state are read as integers; album, offset and
					// image name are not set on these MusicInfo objects.
					musicInfo.setTotallength(mCursor.getInt(5));
					musicInfo.setCurrentlength(mCursor.getInt(6));
					musicInfo.setState(mCursor.getInt(7));
					musicInfo.setSongId(mCursor.getString(8));
					musicInfo.setDuration(mCursor.getString(9));
					musicList.add(musicInfo);
				}
			}
		} catch (Exception ex) {
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
			if (adapter != null && adapter.isOpened()) {
				adapter.close();
			}
		}
		return musicList;
	}

	/**
	 * 添加一首歌曲到“当前播放队列”
	 * 
	 * @param info
	 */
	public static long addOneIntoPlayQueue(Context context, MusicInfo info) {
		// Returns 0 when a matching row already exists, when the check cursor is null or when the
		// insert throws; otherwise it returns DBAdapter.insert's result.
		long result = 0;
		DBAdapter dBAdapter = new DBAdapter(context);
		dBAdapter.open();
		try {
			// The duplicate check compares the table's internetpath column with the song's local
			// path.
			Cursor c = dBAdapter.query("music_play_queue_list", new String[] { "id" },
					"internetpath=" + quote(info.getPath()));
			// moveToFirst returning false means no matching row, so the song is inserted only
			// once. A null cursor skips the insert.
			if (c != null && !c.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("name", info.getName());
				values.put("artist", info.getArtist());
				values.put("album", info.getAlbum());
				values.put("duration", info.getDuration());
				values.put("path", info.getPath());
				values.put("internetpath", info.getInternet_path());
				values.put("songid", info.getSongId());
				result = dBAdapter.insert("music_play_queue_list", values);
			}
			// The check cursor is closed only on this path; if the insert throws first, the catch
			// below just logs.
			if (c != null)
				c.close();
		} catch (Exception ex) {
			Log.e("MusicDataBase:", "addMuiscFailed");
		} finally {
			if (dBAdapter != null && dBAdapter.isOpened()) {
				dBAdapter.close();
			}
		}
		return result;
	}

	/**
	 * 添加一个新的播放列表
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static long addNewPlayList(Context context, String name) {
		// Returns DBAdapter.insert's result for the new music_list row, or 0 if the insert threw.
		// Names are not checked, so two playlists can share a name.
		long result = 0;
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();
		try {
			ContentValues values = new ContentValues();
			values.put("name", name);
			result = adapter.insert("music_list", values);
		} catch (Exception ex) {
		} finally {
			if (adapter != null && adapter.isOpened()) {
				adapter.close();
			}
		}
		return result;
	}

	/**
	 * 删除一个播放列表
	 * 
	 * @param context
	 * @param list
	 */
	public static void deletePlayList(Context context, PlayListInfo list) {
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();
		try {
			// The playlist row goes first, then every song row carrying its listid, so no songs
			// stay behind for a removed list; the ids go in unquoted.
			adapter.delete("music_list", "id=" + list.getId());
			adapter.delete("music_list_info", "listid=" + list.getId());
		} catch (Exception ex) {
		} finally {
			if (adapter != null && adapter.isOpened()) {
				adapter.close();
			}
		}

	}

	/**
	 * 重命名一个 播放列表
	 * 
	 * @param context
	 * @param list
	 */
	public static void renamePlayList(Context context, PlayListInfo list) {
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();
		try {
			ContentValues values = new ContentValues();
			// Only the name column changes; the row is found by the list's id.
			values.put("name", list.getName());
			adapter.update("music_list", values, "id=" + list.getId());
		} catch (Exception ex) {
		} finally {
			if (adapter != null && adapter.isOpened()) {
				adapter.close();
			}
		}
	}

	/**
	 * 清空播放列表
	 * 
	 * @param context
	 * @param list
	 */
	public static void clearPlayList(Context context, PlayListInfo list) {
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();
		try {
			// Removes the playlist's song rows but keeps its music_list row, so the list still
			// appears, empty.
			adapter.delete("music_list_info", "listid=" + list.getId());
		} catch (Exception ex) {
		} finally {
			if (adapter != null && adapter.isOpened()) {
				adapter.close();
			}
		}
	}

	/**
	 * 添加一首歌曲到所有音乐列表
	 * 
	 * @param context
	 * @param info
	 */
	public static void addOneLocalMusic(Context context, MusicInfo info, boolean isFromActivity) {
		// Inserts the song into music_info only when no row has the same path, so adding the same
		// file twice keeps one row.
		DBAdapter dBAdapter = new DBAdapter(context);
		Cursor c = null;
		dBAdapter.open();
		try {
			try {
				ContentValues values = new ContentValues();
				c = dBAdapter.query("music_info", new String[] { "id" }, "path"
						+ "=" + quote(info.getPath()), null, null);
				// Unlike the other add methods, a null cursor here counts as "no match" and the
				// insert still runs.
				if (c == null || c.getCount() == 0) {
					values.put("name", info.getName());
					values.put("artist", info.getArtist());
					values.put("album", info.getAlbum());
					values.put("duration", info.getDuration());
					values.put("path", info.getPath());
					values.put("internetpath", info.getInternet_path());
					values.put("offset", info.getOffset());
					values.put("imagename", info.getImageName());
					values.put("songid", info.getSongId());
					dBAdapter.insert("music_info", values);
				}
			} catch (Exception ex) {
				Log.e("MusicDataBase:", "addMuiscFailed");
				// On an insert failure this returns early, so the confirmation message is skipped;
				// the finally block still closes the cursor and adapter.
				return;
			}
			try {
				// The "添加完成！" message is shown only for calls flagged as coming from an activity,
				// and any error while showing it is ignored.
				if (isFromActivity) {
					Util.showMsg(context, "添加完成！");
				}
			} catch (Exception e) {
			}
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (dBAdapter != null && dBAdapter.isOpened()) {
				dBAdapter.close();
			}
		}
	}

	/**
	 * 添加选中的歌曲到播放列表
	 * 
	 * @param context
	 * @param infoList
	 */
	public static void addOneLocalMusicIntoPlayList(Context context, List<MusicInfo> infoList) {
		DBAdapter dBAdapter = new DBAdapter(context);
		Cursor c = null;
		dBAdapter.open();
		try {
			// Each song carries its own listid, so one call can add songs to several playlists.
			// Duplicates are judged by the pair of listid and path.
			for (MusicInfo info : infoList) {
				c = dBAdapter.query(
						"music_list_info",
						new String[] { "id" },
						"listid=" + info.getListid() + " and " + "path" + "="
								+ quote(info.getPath()));
				// A song already in that playlist is skipped; other songs in the list are still
				// added.
				if (c != null && !c.moveToFirst()) {
					ContentValues values = new ContentValues();
					values.put("name", info.getName());
					values.put("artist", info.getArtist());
					values.put("album", info.getAlbum());
					values.put("path", info.getPath());
					values.put("duration", info.getDuration());
					values.put("listid", info.getListid());
					values.put("internetpath", info.getInternet_path());
					values.put("offset", info.getOffset());
					values.put("imagename", info.getImageName());
					values.put("offset", info.getOffset());
					values.put("imagename", info.getImageName());
					values.put("songid", info.getSongId());
					dBAdapter.insert("music_list_info", values);
				}
				// The cursor is closed at the end of each pass, before the next query reuses the
				// variable.
				if (c != null)
					c.close();
			}
		} catch (Exception ex) {
			// An exception ends the whole loop; songs inserted before it stay in the table.
			Log.e("MusicDataBase:", "addMuiscFailed");
		} finally {
			if (dBAdapter != null && dBAdapter.isOpened()) {
				dBAdapter.close();
			}

		}
	}

	/**
	 * 删除选中的多条歌曲
	 * 
	 * @param context
	 * @param infoList
	 * @param which
	 * @param isDeleteSDCARDFile
	 *            是否删除SD卡文件
	 */
	public static void deleteSomeLocalMusic(Context context, List<MusicInfo> infoList, int which, boolean isDeleteSDCARDFile) {
		String table;
		// Selects which table a plain removal uses: 0 to 3 map to music_info, 4 to favourites, 5
		// to the play queue, 6 to downloads, and any other value to a playlist's songs.
		switch (which) {
		case 0:
			table = "music_info";
			break;
		case 1:
			table = "music_info";
			break;
		case 2:
			table = "music_info";
			break;
		case 3:
			table = "music_info";
			break;
		case 4:
			table = "music_my_love";
			break;
		case 5:
			table = "music_play_queue_list";
			break;
		case 6:
			table = "music_downloaded_list";
			break;
		default:
			table = "music_list_info";
			break;
		}

		DBAdapter adapter = new DBAdapter(context);
		adapter.open();
		try {
			// When the file is deleted, the which choice is ignored. Rows with this path are
			// removed from all six song tables, and then the file itself is removed.
			if (isDeleteSDCARDFile) {
				for (MusicInfo info : infoList) {
					adapter.delete("music_info", "path=" + quote(info.getPath()));
					adapter.delete("music_my_love", "path=" + quote(info.getPath()));
					adapter.delete("music_list_info", "path=" + quote(info.getPath()));
					adapter.delete("music_current_list", "path=" + quote(info.getPath()));
					adapter.delete("music_play_queue_list", "path=" + quote(info.getPath()));
					adapter.delete("music_downloaded_list", "path=" + quote(info.getPath()));
					// File.delete signals failure by returning false, and that value is not
					// checked, so a file that cannot be removed leaves no trace here while its
					// rows are already gone.
					try {
						File file = new File(info.getPath());
						file.delete();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// Sent once after the loop, not per file. It broadcasts a media-mounted intent for
				// the external storage root, asking the system media scanner to rescan so the
				// removed files leave the device's media index.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
						+ Environment.getExternalStorageDirectory().getAbsolutePath()));
				context.sendBroadcast(mediaScanIntent);
			} else {
				// Without file deletion, only the chosen table loses rows. For every table except
				// playlist songs, all rows with the path go.
				if (!"music_list_info".equals(table)) {
					for (MusicInfo info : infoList) {
						adapter.delete(table, "path=" + quote(info.getPath()));
					}
				} else {
					for (MusicInfo info : infoList) {
						// For playlist songs, both listid and path must match, so the same file in
						// other playlists is kept.
						adapter.delete(table, "listid=" + info.getListid() + " and " + "path" + "="
								+ quote(info.getPath()));
					}
				}					
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (adapter != null && adapter.isOpened()) {
				adapter.close();
			}
		}
	}

	/* MY_LOVE 我喜爱的音乐列表操作 */
	// 添加选中的歌曲到“我喜爱的音乐”
	public static long addOneIntoMyLove(Context context, List<MusicInfo> infoList) {
		// The return value is DBAdapter.insert's result for the last song inserted. It is 0 if
		// every song was already a favourite, or if the first check or insert threw.
		long result = 0;
		DBAdapter dBAdapter = new DBAdapter(context);
		dBAdapter.open();
		try {
			for (MusicInfo info : infoList) {
				Cursor c = dBAdapter.query("music_my_love", new String[] { "id" },
						"path=" + quote(info.getPath()));
				// Favourites are unique by path; a song already present is skipped without
				// changing the result.
				if (c != null && !c.moveToFirst()) {
					ContentValues values = new ContentValues();
					values.put("name", info.getName());
					values.put("artist", info.getArtist());
					values.put("album", info.getAlbum());
					values.put("duration", info.getDuration());
					values.put("path", info.getPath());
					values.put("internetpath", info.getInternet_path());
					values.put("offset", info.getOffset());
					values.put("imagename", info.getImageName());
					values.put("songid", info.getSongId());
					result = dBAdapter.insert("music_my_love", values);
				}
				if (c != null)
					c.close();
			}
		} catch (Exception ex) {
			Log.e("MusicDataBase:", "addMuiscFailed");
		} finally {
			if (dBAdapter != null && dBAdapter.isOpened()) {
				dBAdapter.close();
			}

		}
		return result;
	}

	/*********************** 我的下载 ********************************/
	/**
	 * 增加一首到“我的下载”
	 * 
	 * @param context
	 * @param info
	 */
	public static long addOneIntoMyDownload(Context context, MusicInfo info) {
		long result = 0;
		DBAdapter dBAdapter = new DBAdapter(context);
		dBAdapter.open();
		try {
			// Downloaded songs are matched by local path, so the same file is recorded only once.
			Cursor c = dBAdapter.query("music_downloaded_list", new String[] { "id" },
					"path=" + quote(info.getPath()));
			if (c != null && !c.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("name", info.getName());
				values.put("artist", info.getArtist());
				values.put("album", info.getAlbum());
				values.put("duration", info.getDuration());
				values.put("path", info.getPath());
				values.put("internetpath", info.getInternet_path());
				values.put("offset", info.getOffset());
				values.put("imagename", info.getImageName());
				values.put("songid", info.getSongId());
				result = dBAdapter.insert("music_downloaded_list", values);
			}
			if (c != null)
				c.close();
		} catch (Exception ex) {
			Log.e("MusicDataBase:", "addMuiscFailed");
		} finally {
			if (dBAdapter != null && dBAdapter.isOpened()) {
				dBAdapter.close();
			}
		}
		return result;
	}

	/*********************** 正在下载相关数据操作 ********************************/

	/**
	 * 增加一首到“正在下载”
	 * 
	 * @param context
	 * @param info
	 */
	public static long addOneIntoDownloading(Context context, MusicInfo info) {
		long result = 0;
		DBAdapter dBAdapter = new DBAdapter(context);
		dBAdapter.open();
		try {
			// In-progress downloads are matched by internetpath, not by local path, since the same
			// key is used by deleteOneFromDownloading and updateOneDownloadingMusic.
			Cursor c = dBAdapter.query("music_downloading_list", new String[] { "id" },
					"internetpath=" + quote(info.getInternet_path()));
			if (c != null && !c.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("name", info.getName());
				values.put("artist", info.getArtist());
				values.put("path", info.getPath());
				values.put("internetpath", info.getInternet_path());
				values.put("totallength", info.getTotallength());
				values.put("currentlength", info.getCurrentlength());
				values.put("state", info.getState());
				values.put("songid", info.getSongId());
				values.put("duration", info.getDuration());
				result = dBAdapter.insert("music_downloading_list", values);
			}
			if (c != null)
				c.close();
		} catch (Exception ex) {
			Log.e("MusicDataBase:", "addMuiscFailed");
		} finally {
			if (dBAdapter != null && dBAdapter.isOpened()) {
				dBAdapter.close();
			}

		}
		return result;
	}

	/**
	 * 删除下载列表里的一首
	 * 
	 * @param context
	 * @param info
	 * @return
	 */
	public static boolean deleteOneFromDownloading(Context context, MusicInfo info) {
		boolean result = false;
		DBAdapter dBAdapter = new DBAdapter(context);
		dBAdapter.open();
		try {
			// Returns DBAdapter.delete's result for the rows whose internetpath matches, or false
			// when the delete throws.
			result = dBAdapter.delete("music_downloading_list", "internetpath="
					+ quote(info.getInternet_path()));
		} catch (Exception ex) {
			Log.e("MusicDataBase:", "deleteMuiscFailed");
		} finally {
			if (dBAdapter != null && dBAdapter.isOpened()) {
				dBAdapter.close();
			}

		}
		return result;
	}

	/**
	 * 更新下载列表里的一首
	 * 
	 * @param context
	 * @param info
	 */
	public static void updateOneDownloadingMusic(Context context, MusicInfo info) {
		DBAdapter dBAdapter = new DBAdapter(context);
		dBAdapter.open();
		try {
			// Saves the local path, byte counts and state for the row whose internetpath matches.
			ContentValues values = new ContentValues();
			values.put("path", info.getPath());
			values.put("totallength", info.getTotallength());
			values.put("currentlength", info.getCurrentlength());
			// A song saved while its state is Config.DOWNLOAD_LOADING is written as
			// Config.DOWNLOAD_PAUSE, so a row read back later shows as paused rather than loading.
			// Any other state is stored as given.
			if (info.getState() == Config.DOWNLOAD_LOADING) {
				values.put("state", Config.DOWNLOAD_PAUSE);
			} else {
				values.put("state", info.getState());
			}
			dBAdapter.update("music_downloading_list", values, "internetpath="
					+ quote(info.getInternet_path()));
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dBAdapter != null && dBAdapter.isOpened()) {
				dBAdapter.close();
			}
		}
	}

	/*********************** 数据库更新相关操作 ********************************/

	/**
	 * 更新歌曲的偏移量
	 * 
	 * @param context
	 * @param info
	 */
	public static void updateMusicOffset(Context context, MusicInfo info) {
		DBAdapter dBAdapter = new DBAdapter(context);
		dBAdapter.open();
		try {
			ContentValues values = new ContentValues();
			// The offset is narrowed to int before it is written.
			values.put("offset", (int) info.getOffset());
			dBAdapter.update("music_info", values, "path=" + quote(info.getPath()));
			dBAdapter.update("music_list_info", values, "path=" + quote(info.getPath()));
			dBAdapter.update("music_my_love", values, "path=" + quote(info.getPath()));
			dBAdapter.update("music_current_list", values, "path=" + quote(info.getPath()));
			// The same offset is written to every song table except in-progress downloads. Five
			// tables match on path, and the play queue matches on internetpath.
			dBAdapter.update("music_play_queue_list", values, "internetpath="
					+ quote(info.getInternet_path()));
			dBAdapter.update("music_downloaded_list", values, "path=" + quote(info.getPath()));
		} catch (Exception ex) {
		} finally {
			if (dBAdapter != null && dBAdapter.isOpened()) {
				dBAdapter.close();
			}
		}
	}

	/**
	 * 更新专辑图片信息
	 * 
	 * @param context
	 * @param info
	 */
	public static void updateAblumImageName(Context context, MusicInfo info) {
		DBAdapter dBAdapter = new DBAdapter(context);
		dBAdapter.open();
		try {
			ContentValues values = new ContentValues();
			// Copies the album image name to every row of this song, using the same table and key
			// choices as updateMusicOffset.
			values.put("imagename", info.getImageName());
			dBAdapter.update("music_info", values, "path=" + quote(info.getPath()));
			dBAdapter.update("music_list_info", values, "path=" + quote(info.getPath()));
			dBAdapter.update("music_my_love", values, "path=" + quote(info.getPath()));
			dBAdapter.update("music_current_list", values, "path=" + quote(info.getPath()));
			dBAdapter.update("music_play_queue_list", values, "internetpath="
					+ quote(info.getInternet_path()));
			dBAdapter.update("music_downloaded_list", values, "path=" + quote(info.getPath()));
		} catch (Exception ex) {
		} finally {
			if (dBAdapter != null && dBAdapter.isOpened()) {
				dBAdapter.close();
			}
		}
	}

	/**
	 * 用本地路径代替在线路径
	 * 
	 * @param context
	 * @param info
	 */
	public static void updateOnlineMusicPath(Context context, MusicInfo info) {
		// A null song or a null or blank internet path makes this method do nothing.
		if (info == null || info.getInternet_path() == null || "".equals(info.getInternet_path().trim())) {
		} else {
			DBAdapter dBAdapter = new DBAdapter(context);
			dBAdapter.open();
			try {
				ContentValues values = new ContentValues();
				// Rows whose path column still holds the online address are repointed to the local
				// file. This happens in five tables; the downloaded and downloading tables are not
				// touched.
				values.put("path", info.getPath());
				dBAdapter.update("music_info", values, "path="
						+ quote(info.getInternet_path()));
				dBAdapter.update("music_list_info", values, "path="
						+ quote(info.getInternet_path()));
				dBAdapter.update("music_my_love", values, "path="
						+ quote(info.getInternet_path()));
				dBAdapter.update("music_current_list", values, "path="
						+ quote(info.getInternet_path()));
				dBAdapter.update("music_play_queue_list", values, "path="
						+ quote(info.getInternet_path()));
			} catch (Exception ex) {
			} finally {
				if (dBAdapter != null && dBAdapter.isOpened()) {
					dBAdapter.close();
				}
			}
		}
	}

	/**
	 * 用给定的列表替换“当前播放列表”
	 * 
	 * @param context
	 * @param infoList
	 */
	public static void updateCurrentMusicList(Context context, List<MusicInfo> infoList) {
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();
		try {
			// A null where clause removes every row, so the current list is always emptied first,
			// even when the new list is null or empty.
			adapter.delete("music_current_list", null);
			if (infoList != null && !infoList.isEmpty()) {
				// The inserts are grouped in one transaction. Every row is marked successful only
				// after the loop finishes; if an insert throws first, control jumps to the catch
				// without these two calls.
				adapter.beginTransaction();
				for (MusicInfo info : infoList) {
					ContentValues values = new ContentValues();
					values.put("name", info.getName());
					values.put("artist", info.getArtist());
					values.put("album", info.getAlbum());
					values.put("duration", info.getDuration());
					values.put("path", info.getPath());
					values.put("internetpath", info.getInternet_path());
					values.put("offset", info.getOffset());
					values.put("imagename", info.getImageName());
					values.put("songid", info.getSongId());
					// Rows are inserted in infoList order, which getCurrentMusicList reproduces by
					// sorting on id.
					adapter.insert("music_current_list", values);
				}
				adapter.setTransactionSuccessful();
				adapter.endTransaction();
			}

		} catch (Exception ex) {
			Log.e("MusicDataBase:", "addMuiscFailed");
		} finally {
			if (adapter != null && adapter.isOpened()) {
				adapter.close();
			}
		}
	}
}
