/*
 * Supplies grid cells from a fixed string array, one freshly inflated cell per entry; the last
 * entry is always drawn with a fixed two-line label in smaller text instead of its own string.
 */
package cn.renromex.musicplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.renromex.musicplayer.controller.R;

public class AbcAdapter extends BaseAdapter {
	String[] abcStrings;
	LayoutInflater inflater;
	Context context;

	public AbcAdapter(Context context, String[] abcstr) {
		this.abcStrings = abcstr;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return abcStrings.length;
	}

	@Override
	public Object getItem(int position) {
		return abcStrings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View abcRowView = inflater.inflate(R.layout.abc_grid_row, null);
		TextView abcbtn = (TextView) abcRowView.findViewById(R.id.abcbtn);
		abcbtn.setBackgroundResource(R.drawable.abc_layout_listselector);
		// The final array position is the catch-all cell, e.g. with 27 entries index 26 gets the
		// fixed label.
		if (position == abcStrings.length - 1) {
			abcbtn.setTextSize(12);
			abcbtn.setText("其\n他");
		} else
			abcbtn.setText(abcStrings[position]);
		return abcRowView;
	}
}
