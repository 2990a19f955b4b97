/*
 * Lists music tracks with a play/pause button on each row, playing one track at a time through a
 * TrainingAdapter_playjiayou player the adapter creates. Each track's isplay flag picks the
 * button's icon. The adapter handles the button clicks itself, flipping flags, restarting the
 * player and redrawing the list. lastPo remembers the last tapped row so its flag can be cleared
 * when another row is tapped. Only the first row shows the category heading.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.BackgroundMusic.Mp3Info;

import java.util.ArrayList;
import java.util.List;

public class SettingSongDeatilAdapter extends BaseAdapter implements
		OnClickListener {

	private final BaseActivity context;
	/**
	 * freshList replaces this reference with the caller's list, so later addList calls append into
	 * that same list.
	 */
	List<Mp3Info> mp3Infos = new ArrayList<Mp3Info>();
	private ViewHolder holder = null;
	/**
	 * Starts at 0, so the first tap on any row other than 0 clears row 0's flag.
	 */
	private int lastPo;
	private final TrainingAdapter_playjiayou trainingPlayer;
	private final String songPath;

	public SettingSongDeatilAdapter(BaseActivity context, String songPath) {
		this.context = context;
		this.songPath = songPath;
		trainingPlayer = new TrainingAdapter_playjiayou(context);
	}

	@Override
	public int getCount() {
		return mp3Infos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addList(List<Mp3Info> sub_list) {
		mp3Infos.addAll(sub_list);
	}

	public void freshList(List<Mp3Info> sub_list) {
		mp3Infos = sub_list;

	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.songsdetatilitem, null);
			holder = new ViewHolder();
			holder.name = (TextView) itemView.findViewById(R.id.music_name);
			holder.music_info = (TextView) itemView
					.findViewById(R.id.music_info);
			holder.categroytitle = (TextView) itemView
					.findViewById(R.id.music_category);
			holder.play = (ImageView) itemView.findViewById(R.id.music_play);
			holder.play.setImageBitmap(StaticImage.readBitMap(context,
					R.drawable.play));
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// The button's tag is its row position, which onClick casts back to Integer to find the
		// track.
		holder.play.setTag(position);
		holder.name.setText(mp3Infos.get(position).getName());
		holder.play.setOnClickListener(this);
		// The heading is set on row 0 and hidden on every other row, so a recycled row 0 view
		// doesn't carry the heading into another position.
		if (position == 0) {
			holder.categroytitle.setVisibility(View.VISIBLE);
			holder.categroytitle.setText("曲库中的音乐");
		} else {
			holder.categroytitle.setVisibility(View.GONE);
		}
		holder.music_info.setText(mp3Infos.get(position).getArtistandalbum());

		// The icon is set on every bind so a recycled row doesn't keep a pause icon from an
		// earlier track.
		if (mp3Infos.get(position).getIsplay()) {
			holder.play.setImageBitmap(StaticImage.readBitMap(context,
					R.drawable.pause_quku));
		} else {
			holder.play.setImageBitmap(StaticImage.readBitMap(context,
					R.drawable.play));
		}
		itemView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

			}
		});
		return itemView;
	}

	private class ViewHolder {
		public TextView name;
		public ImageView play;
		public TextView music_info;
		public TextView categroytitle;
	}

	/**
	 * Lets the owner stop playback, for example when leaving the screen, without touching any
	 * track's isplay flag.
	 */
	public void stopPlay() {
		if (trainingPlayer != null) {
			trainingPlayer.stopPlayRecord();
		}
	}

	/**
	 * Example: row 0 is playing and row 2 is tapped. Row 0's flag is cleared; row 2 is not
	 * playing, so the player stops, starts row 2's path and marks it playing. Tapping row 2 again
	 * finds it playing, stops the player and clears its flag. Either branch redraws so the icons
	 * follow the flags.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.music_play) {
			int po = (Integer) v.getTag();
			if (po != lastPo) {
				mp3Infos.get(lastPo).setIsplay(false);
			}
			if (mp3Infos.get(po).getIsplay()) {
				trainingPlayer.stopPlayRecord();
				mp3Infos.get(po).setIsplay(false);
				notifyDataSetChanged();
			} else {
				// Stopping first means a new track never starts while the previous one is still
				// playing.
				trainingPlayer.stopPlayRecord();
				trainingPlayer.playSettingSong(mp3Infos.get(po).getPath());
				mp3Infos.get(po).setIsplay(true);
				notifyDataSetChanged();
			}
			lastPo = po;
		}
	}

}
