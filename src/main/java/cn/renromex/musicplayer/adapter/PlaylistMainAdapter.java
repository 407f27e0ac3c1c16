/*
 * Builds the playlist home rows, each with an icon picked by row position plus a name and a count
 * read from that row's map. Positions 0 to 6 get fixed icons and every later position gets the
 * user-defined list icon, so the caller's data order must match that icon order. Rows are recycled
 * through a view holder kept in each row's tag.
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

// 播放列表主页适配器
public class PlaylistMainAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> data;// 数据源

	public PlaylistMainAdapter(Context context,
			List<Map<String, String>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.playlist_main_row,
					null);
			con = new Container();
			con.imageView = (ImageView) convertView
					.findViewById(R.id.list_image);
			con.textView1 = (TextView) convertView
					.findViewById(R.id.list_title);
			con.textView2 = (TextView) convertView.findViewById(R.id.sub_count);
			convertView.setTag(con);
		} else {
			con = (Container) convertView.getTag();
		}
		// data is not null-checked here; with null data getCount returns 0, so the list requests
		// no rows.
		if (con != null && con.imageView != null && con.textView1 != null && con.textView2 != null) {
			// The icon depends only on position: position 2 gets the like icon, while position 9
			// falls to default and gets the user-defined icon.
			switch (position) {
			case 0:
				con.imageView.setImageResource(R.drawable.list_playlist_icon);
				break;
			case 1:
				con.imageView.setImageResource(R.drawable.list_music_icon);
				break;
			case 2:
				con.imageView.setImageResource(R.drawable.list_like_icon);
				break;
			case 3:
				con.imageView.setImageResource(R.drawable.list_download_icon);
				break;
			case 4:
				con.imageView.setImageResource(R.drawable.list_singer_icon);
				break;
			case 5:
				con.imageView.setImageResource(R.drawable.list_cd_icon);
				break;
			case 6:
				con.imageView.setImageResource(R.drawable.list_folder_icon);
				break;
			default:
				con.imageView.setImageResource(R.drawable.list_user_defined_icon);
				break;
			}
			// Both values are read as strings from the keys name and count; a missing key passes
			// null to setText.
			con.textView1.setText(data.get(position).get("name"));
			con.textView2.setText(data.get(position).get("count"));
		}
		return convertView;
	}

	private class Container {
		public ImageView imageView;
		public TextView textView1;
		public TextView textView2;
	}
}
