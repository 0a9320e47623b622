/*
 * Adapter for the template strip. Position 0 is a fixed pen entry and each later position is one
 * template, so both setters put a 0 placeholder at the front of the list they store. getItemValue
 * reads items, while getItem and the drawn images read thumbnails; getCount follows items only.
 * Example: setItems([A,B]) stores [0,A,B], giving a count of 3 and getItemValue(1) of A.
 */
package com.baidu.tieba.graffiti.paint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.tbadk.core.util.SkinUtils;
import com.baidu.tbadk.core.util.ListUtils;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.R;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends BaseAdapter {
	/**
	 * Starts on the pen entry. Changing it redraws nothing by itself; the highlight moves the next
	 * time getView runs.
	 */
	private int selectedPosition = 0;
	private List<Integer> items = new ArrayList<Integer>();
	private List<Integer> thumbnails = new ArrayList<Integer>();
	private Context mContext = null;

	public TemplateAdapter(Context context) {
		mContext = context;
	}

	public void setItems(List<Integer> items) {
		this.items.clear();
		this.items.add(0);// pen
		this.items.addAll(items);
	}

	public void setThumbnails(List<Integer> thumbnails) {
		this.thumbnails.clear();
		this.thumbnails.add(0);
		this.thumbnails.addAll(thumbnails);
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return ListUtils.getCount(items);
	}

	public Integer getThumbnail(int position) {
		return ListUtils.getItem(thumbnails, position);
	}

	public Integer getItemValue(int position) {
		return ListUtils.getItem(items, position);
	}

	@Override
	public Object getItem(int position) {
		return getThumbnail(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TemplateHolder holder;
		// A view without a holder tag is inflated fresh; a recycled view reuses its holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (TemplateHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.graffiti_template_item, null);
			holder = new TemplateHolder();
			holder.backgroundView = convertView.findViewById(R.id.background);
			holder.maskView = convertView.findViewById(R.id.mask);
			holder.imageView = (TbImageView) convertView.findViewById(R.id.template_image);
			convertView.setTag(holder);
		}

		// Position 0 shows the pen icon. Other positions show their thumbnail resource, with night
		// mode and automatic style switching turned off on the image view.
		if (position == 0) {
			SkinUtils.setImageResource(holder.imageView, R.drawable.btn_tuya_draw, 0);
		} else {
			holder.imageView.setIsNight(false);
			holder.imageView.setAutoChangeStyle(false);
			SkinUtils.setImageResource(holder.imageView, getThumbnail(position), 0);
		}

		// Only the selected position gets the highlight mask. Every other position is reset to
		// transparent, so a recycled view does not keep an old highlight.
		if (position == selectedPosition) {
			SkinUtils.setBackgroundResource(holder.maskView, R.drawable.graffiti_editor_item_selected_bg, 0);
		} else {
			SkinUtils.setBackgroundResource(holder.maskView, R.drawable.transparent_bg, 0);
		}

		SkinUtils.setBackgroundColor(holder.backgroundView, R.color.cp_cont_g, 0);
		return convertView;
	}

	public class TemplateHolder {
		public View backgroundView;
		public View maskView;
		public TbImageView imageView;
	}
}
