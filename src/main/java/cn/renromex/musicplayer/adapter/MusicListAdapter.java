/*
 * Shows songs as numbered rows with title, artist and duration. The row matching the player's
 * current index gets a play or pause marker, and online tracks not yet downloaded get an online
 * marker. Shared static player state is read on each bind, so the markers change only when the
 * list is redrawn.
 */
package cn.renromex.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renromex.musicplayer.controller.MusicPlayer;
import cn.renromex.musicplayer.controller.R;

import java.util.List;
import java.util.Map;

public class MusicListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> data;
	/**
	 * True for the now-playing queue, where the marker is shown even when global highlighting is
	 * off.
	 */
	private boolean isPlayingList;

	public MusicListAdapter(Context context, List<Map<String, String>> data,
			boolean isPlayingList) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.isPlayingList = isPlayingList;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Container con = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.playlist_music_row, null);
			con = new Container();
			con.iv = (ImageView) convertView
					.findViewById(R.id.playlist_local_select);
			con.tv1 = (TextView) convertView
					.findViewById(R.id.playlist_local_song_name);
			con.tv2 = (TextView) convertView
					.findViewById(R.id.playlist_local_singer);
			con.tv3 = (TextView) convertView
					.findViewById(R.id.playlist_local_duration);
			con.onlineFlag = (ImageView) convertView
					.findViewById(R.id.playlist_online_image);
			convertView.setTag(con);
		} else {
			con = (Container) convertView.getTag();
		}

		/**
		 * 歌曲列表当前播放的正在高亮显示处理
		 */

		if (con != null && con.tv1 != null && con.tv2 != null && con.tv3 != null
				&& data != null) {
			// The marker appears only when highlighting is on, the row index equals the playing
			// index and a song has been initialised. Its icon is the play image while the service
			// reports playing, and the pause image otherwise.
			if (MusicPlayer.hightLightFlag) {
				if (MusicPlayer.playingIndex == position
						&& MusicPlayer.isInitMusic) {
					con.iv.setVisibility(ImageView.VISIBLE);
					if (MusicPlayer.mediaPlayService != null
							&& MusicPlayer.mediaPlayService.isPlaying)
						con.iv.setImageResource(R.drawable.list_play_icon);
					else
						con.iv.setImageResource(R.drawable.list_pause_icon);

				} else {
					con.iv.setVisibility(ImageView.GONE);
				}
			} else {
				con.iv.setVisibility(ImageView.GONE);
			}
			/**
			 * 播放列表中单独处理
			 */
			if (isPlayingList) {
				// Runs after the block above and overrides its result, so the playing list shows
				// the marker whatever the highlight flag says.
				if (MusicPlayer.playingIndex == position
						&& MusicPlayer.isInitMusic) {
					con.iv.setVisibility(ImageView.VISIBLE);
					if (MusicPlayer.mediaPlayService != null
							&& MusicPlayer.mediaPlayService.isPlaying)
						con.iv.setImageResource(R.drawable.list_play_icon);
					else
						con.iv.setImageResource(R.drawable.list_pause_icon);

				} else {
					con.iv.setVisibility(ImageView.GONE);
				}
			}

			/**
			 * 显示小云下标处理
			 */
			try {
				// Paths starting with "http:" are online tracks; their marker is hidden once the
				// service's downloaded-file map holds that path as a key. A null path or an absent
				// service throws, the exception is swallowed, and the marker stays as it was.
				if (data.get(position).get("path").startsWith("http:")) {
					if (MusicPlayer.mediaPlayService
							.getDownloadedFilePathMap().containsKey(
									data.get(position).get("path")))
						con.onlineFlag.setVisibility(View.GONE);
					else
						con.onlineFlag.setVisibility(View.VISIBLE);
				} else {
					con.onlineFlag.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}

			// Numbering is one-based: position 0 with title "Song" shows "1.Song".
			con.tv1.setText(new StringBuilder(String.valueOf(position + 1))
			.append(".").append(data.get(position).get(("title")))
			.toString());
			con.tv2.setText(data.get(position).get("artist"));
			con.tv3.setText(data.get(position).get("time"));

		}

		return convertView;
	}

	private class Container {
		public ImageView iv;

		public ImageView onlineFlag;
		public TextView tv1;

		public TextView tv2;
		public TextView tv3;
	}
}
