/*
 * Binds a list of song maps to selectable edit rows, each showing a check image, numbered title,
 * artist, duration and an online marker. The constructor keeps the caller's own data list and
 * selectedRows array, so when the caller toggles an entry in selectedRows and refreshes the list,
 * the check image follows. Rows are recycled through a view holder kept in each row's tag.
 */
package cn.renromex.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renromex.musicplayer.controller.R;

import java.util.List;
import java.util.Map;

// 音乐列表编辑适配器
public class MusicListEditAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> data;// 数据源
	/**
	 * Indexed by row position; a row whose position is at or beyond this array's length is not
	 * bound at all by getView.
	 */
	private boolean[] selectedRows;// 存储被选中的行

	public MusicListEditAdapter(Context context,
			List<Map<String, String>> data, boolean[] selectedRows) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.selectedRows = selectedRows;
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Container con = null;
		// Only a freshly inflated row looks up its child views; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.playlist_music_edit_row,
					null);
			con = new Container();
			con.checkbox = (ImageView) convertView
					.findViewById(R.id.playlist_local_select);
			con.song_name = (TextView) convertView
					.findViewById(R.id.playlist_local_song_name);
			con.singer = (TextView) convertView
					.findViewById(R.id.playlist_local_singer);
			con.duration = (TextView) convertView
					.findViewById(R.id.playlist_local_duration);
			// 音乐是否在线的标志
			con.onlineFlag = (ImageView) convertView
					.findViewById(R.id.playlist_online_image);
			convertView.setTag(con);
		} else {
			con = (Container) convertView.getTag();
		}
		// If any view or the data is missing, or selectedRows is shorter than position + 1,
		// binding is skipped and a recycled row keeps its previous contents.
		if (con != null && con.checkbox != null && con.song_name != null
				&& con.singer != null && con.duration != null && data != null
				&& selectedRows != null && selectedRows.length > position) {
			if (selectedRows[position]) {
				con.checkbox.setImageResource(R.drawable.box_f);
			} else {
				con.checkbox.setImageResource(R.drawable.box_normal);
			}
			// 在线音乐显示在线标志
			try {
				// A missing path or a missing onlineFlag view throws here; the catch logs it and
				// the marker keeps whatever visibility the recycled row had.
				if (data.get(position).get("path").startsWith("http:")) {
					con.onlineFlag.setVisibility(View.VISIBLE);
				} else {
					con.onlineFlag.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Numbering is 1-based: the int sum is taken before the string join, so position 4
			// shows as "5." followed by the title.
			con.song_name.setText(position + 1 + "."
					+ data.get(position).get("title"));
			con.singer.setText(data.get(position).get("artist"));
			con.duration.setText(data.get(position).get("time"));
		}
		return convertView;
	}

	private class Container {
		public ImageView checkbox;
		public TextView song_name;
		public TextView singer;
		public TextView duration;
		public ImageView onlineFlag;
	}
}
