/*
 * Renders each queued download as a row with name, state icon, progress bar, percentage and a size
 * or status line, and wires the row's cancel button to the download service. Row views are reused
 * through a holder kept in the view tag, and each bind of a non-null task rewrites every field so
 * a recycled row shows only the task now at that position.
 */
package cn.renromex.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renromex.musicplayer.beans.MusicInfo;
import cn.renromex.musicplayer.common.Config;
import cn.renromex.musicplayer.controller.MusicPlayer;
import cn.renromex.musicplayer.controller.R;

import java.text.DecimalFormat;
import java.util.List;

public class DownloadingAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MusicInfo> data;
	/**
	 * The pattern keeps at most two decimals and drops trailing zeros, so 1.5 prints as 1.5 and
	 * 3.0 as 3.
	 */
	private DecimalFormat formater;

	public DownloadingAdapter(Context context, List<MusicInfo> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		formater = new DecimalFormat("#0.##");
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
			convertView = inflater.inflate(R.layout.downloadmanager_row, null);
			con = new Container();
			con.titile = (TextView) convertView
					.findViewById(R.id.downloadmanager_name);
			con.message = (TextView) convertView
					.findViewById(R.id.downloadmanager_info);
			con.percent = (TextView) convertView
					.findViewById(R.id.downloadmanager_percent);
			con.delete = (ImageView) convertView
					.findViewById(R.id.downloadmanager_cancel);
			con.icon = (ImageView) convertView
					.findViewById(R.id.downloadmanager_state);
			con.progress = (ProgressBar) convertView
					.findViewById(R.id.downloadmanager_progress);
			convertView.setTag(con);
		} else {
			con = (Container) convertView.getTag();
		}
		// Binding is skipped when any holder view is missing or the data list is null; the row is
		// then returned as it is.
		if (con != null && con.titile != null && con.message != null
				&& con.percent != null && con.icon != null && con.delete != null
				&& con.progress != null && data != null) {
			final MusicInfo info = data.get(position);
			if (info != null) {
				/**
				 * 设置下载状态
				 */
				String state;
				// States not listed fall back to the paused icon and text, so every state gets
				// some label.
				switch (info.getState()) {
				case Config.DOWNLOAD_LOADING:
					con.icon.setImageResource(R.drawable.download_loading);
					state = "连接中...";
					break;
				case Config.DOWNLOAD_WAITING:
					con.icon.setImageResource(R.drawable.download_waiting);
					state = "等待中";
					break;
				case Config.DOWNLOAD_FAIL:
					con.icon.setImageResource(R.drawable.download_wrong);
					state = "下载失败";
					break;
				case Config.DOWNLOAD_PAUSE:
					con.icon.setImageResource(R.drawable.download_pasue);
					state = "暂停中";
					break;
				default:
					con.icon.setImageResource(R.drawable.download_pasue);
					state = "暂停中";
					break;
				}

				/**
				 * 设置下载进度
				 */
				if (info.getTotallength() == 0) {
					// Reached when the total length is zero, meaning the size is not known yet;
					// the percentage stays at 0% and no division is done.
					con.percent.setText("0%");
					// Waiting and failed tasks show only their status word; other states prefix it
					// with size text.
					if (info.getState() == Config.DOWNLOAD_WAITING
							|| info.getState() == Config.DOWNLOAD_FAIL) {
						con.message.setText(state);
					} else
						con.message.setText("未知大小/未知大小　" + state);
				} else {
					// long arithmetic so large files do not overflow
					int percentDone = (int) (info.getCurrentlength() * 100L
							/ info.getTotallength());
					// Example: 512000 of 2048000 bytes gives 51200000 / 2048000 = 25, shown as
					// 25%.
					con.percent.setText(new StringBuilder(String
							.valueOf(percentDone)).append("%").toString());
					if (info.getState() == Config.DOWNLOAD_WAITING
							|| info.getState() == Config.DOWNLOAD_FAIL) {
						con.message.setText(state);
					} else {
						// Bytes are scaled to kilobytes, then to megabytes once the value reaches
						// 1024 K: 1536 bytes shows as 1.5K, while 3145728 bytes becomes 3072 K and
						// then 3M.
						float currentSize = info.getCurrentlength();
						currentSize = currentSize / 1024;
						String currentSizeText = formater.format(currentSize);
						currentSizeText = new StringBuilder(currentSizeText).append("K").toString();
						if (currentSize >= 1024) {
							currentSize = currentSize / 1024;
							currentSizeText = formater.format(currentSize);
							currentSizeText = new StringBuilder(currentSizeText).append("M")
									.toString();
						}
						// The total uses the same K/M scaling on its own, so current and total can
						// carry different units, e.g. 800K/3M.
						float totalSize = info.getTotallength();
						totalSize = totalSize / 1024;
						String totalSizeText = formater.format(totalSize);
						totalSizeText = new StringBuilder(totalSizeText).append("K").toString();
						if (totalSize >= 1024) {
							totalSize = totalSize / 1024;
							totalSizeText = formater.format(totalSize);
							totalSizeText = new StringBuilder(totalSizeText).append("M")
									.toString();
						}

						// Speed text is appended as the task supplies it, and left empty when
						// null.
						con.message.setText(new StringBuilder(currentSizeText)
								.append("/")
								.append(totalSizeText)
								.append("　")
								.append(info.getSpeed() == null ? "" : info
										.getSpeed()).toString());
					}
				}
				/**
				 * 设置下载文件名
				 */
				String tempName = info.getName();
				String tempArtist = info.getArtist();
				// Blank or placeholder artist names are left out, so the title is the song name
				// alone; otherwise it reads name_artist.
				if (tempArtist == null || tempArtist.trim().equals("")
						|| tempArtist.equalsIgnoreCase("<未知>")
						|| tempArtist.equalsIgnoreCase("<unknown>")) {
				} else {
					tempName = new StringBuilder(String.valueOf(tempName)).append("_")
							.append(tempArtist).toString();
				}

				// The bar's range is the byte total itself, so progress needs no scaling.
				con.progress.setMax(info.getTotallength());
				con.progress.setProgress(info.getCurrentlength());
				con.titile.setText(tempName);
				// A new listener is set on every bind so a recycled row cancels the task it now
				// shows; the captured info goes to the service, and a click does nothing while the
				// service is absent.
				con.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MusicPlayer.downloadService != null) {
							MusicPlayer.downloadService
									.deleteOneDownloadTask(info);
						}

					}
				});
			}
		}
		return convertView;
	}

	private class Container {
		public ImageView delete;
		public ImageView icon;
		public TextView percent;
		public TextView message;
		public TextView titile;
		public ProgressBar progress;
	}

}
