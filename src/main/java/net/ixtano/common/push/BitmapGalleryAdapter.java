/*
 * Feeds a Gallery from an in-memory list of bitmaps that grows through addBitmap. The count and
 * items come straight from that list, and each view is a fresh ImageView of fixed size.
 */
package net.ixtano.common.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import net.ixtano.common.util.DisplayUtil;

public final class BitmapGalleryAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 图片ArrayList
	 */
	private ArrayList<Bitmap> bitmaps;

	public BitmapGalleryAdapter(Context context) {
		this.context = context;
		bitmaps = new ArrayList<Bitmap>();
	}

	public final void addBitmap(Bitmap bitmap) {
		bitmaps.add(bitmap);
	}

	@Override
	public final int getCount() {
		return bitmaps.size();
	}

	@Override
	public final Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Positions double as ids, which stay stable because this class only ever appends to the
		// list.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// Each call builds a new ImageView instead of reusing the passed view, sized 223 by 368
		// through DisplayUtil.dpToPx.
		ImageView imgView = new ImageView(context);
		imgView.setImageBitmap(bitmaps.get(position));
		imgView.setLayoutParams(new Gallery.LayoutParams(
				(int) DisplayUtil.dpToPx(context, 223.0F),
				(int) DisplayUtil.dpToPx(context, 368.0F)));
		return imgView;
	}
}
