/*
 * Shows online songs as numbered rows with time, artist, a star rating and an add button, and
 * reports add taps to the owner through a Handler. Each row's added state lives in addedFlags,
 * indexed by position, so it survives row recycling; the array starts sized to the initial data
 * and grows when getView meets a position past its end. A tap on a row's add area marks that row
 * once, switches its icon and sends message 20 carrying the row position; later taps on the same
 * row do nothing.
 */
package cn.renromex.musicplayer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.controller.R;

import java.util.List;

// 在线音乐列表适配器
public class OnlineMusicListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MusicInfo> data;// 数据源
	private Handler handler;
	/**
	 * One flag per position, set to true once the add area of that row is tapped; nothing in this
	 * class sets a flag back to false.
	 */
	private boolean[] addedFlags;

	public OnlineMusicListAdapter(Context context, List<MusicInfo> data,
			Handler handler) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.handler = handler;
		// Sized from the list at construction; items added to the same list later are covered by
		// the growth step in getView.
		addedFlags = new boolean[data == null ? 0 : data.size()];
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("aaaaaa__aa", "" + position);
		Container con = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.playlist_online_music_row, null);
			con = new Container();
			con.songName = (TextView) convertView
					.findViewById(R.id.playlist_online_song);
			con.time = (TextView) convertView
					.findViewById(R.id.playlist_online_time);
			con.singer = (TextView) convertView
					.findViewById(R.id.playlist_online_singer);
			con.rb = (RatingBar) convertView.findViewById(R.id.pop_value);
			con.iv = (ImageView) convertView.findViewById(R.id.add_image);
			con.layout = (LinearLayout) convertView.findViewById(R.id.add_layout);
			convertView.setTag(con);
		} else {
			con = (Container) convertView.getTag();
		}
		// When any checked view or the data is missing, binding is skipped and a recycled row
		// keeps its old text.
		if (con != null && con.songName != null && con.time != null && con.singer != null
				&& con.rb != null && con.layout != null && data != null) {
			con.songName
					.setText(position + 1 + "." + data.get(position).getName());
			con.time.setText(data.get(position).getTime());
			con.singer.setText(data.get(position).getArtist());

			// Held in a final local so the click listener below can switch this row's icon.
			final ImageView iv = con.iv;
			// 数据增多时扩展标志数组
			if (addedFlags.length <= position) {
				// Growth copies the existing flags into an array sized to the current count, e.g.
				// 10 flags and 15 items gives 15 flags with the first 10 kept and the last 5
				// false.
				boolean[] grownFlags = new boolean[getCount()];
				for (int i = 0; i < getCount(); i++) {
					if (i < addedFlags.length) {
						grownFlags[i] = addedFlags[i];
					}
				}
				addedFlags = grownFlags;
			}
			if (addedFlags[position]) {
				iv.setImageResource(R.drawable.online_addicon_f);
			} else {
				iv.setImageResource(R.drawable.online_addicon_normal);
			}
			// A new listener replaces the old one on every bind, so a tap on a recycled row always
			// uses the position it currently shows.
			con.layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The flag check makes each row send at most one add message.
					if (!addedFlags[position]) {
						addedFlags[position] = true;
						iv.setImageResource(R.drawable.online_addicon_f);
						Message msg = Message.obtain();
						// The handler receives what == 20 with the tapped row's index under the
						// bundle key "position"; with no handler the row is still marked added.
						msg.what = 20;
						Bundle bundle = new Bundle();
						bundle.putInt("position", position);
						msg.setData(bundle);
						if (handler != null) {
							handler.sendMessage(msg);
						}

					}

				}

			});

			// The rating stays 0 when star is missing or not a number, since Float.valueOf then
			// throws and the catch only logs.
			float rate = 0;
			try {
				rate = Float.valueOf(data.get(position).getStar());
			} catch (Exception e) {
				e.printStackTrace();
			}
			con.rb.setRating(rate);
		}
		return convertView;
	}

	private class Container {
		public TextView songName;
		public TextView time;
		public TextView singer;
		public RatingBar rb;
		public ImageView iv;
		public LinearLayout layout;
	}
}
