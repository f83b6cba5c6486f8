/*
 * Abstract list adapter; subclasses supply getCount and getView, and use getViewFromHolder so that
 * recycled rows skip repeated findViewById calls.
 */
package com.android.devlib.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * BaseAdapter with the context, an inflater, the image loader and a per-row cache of looked-up views.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		// Always null, so code that needs a row's data must read it from the subclass's own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewFromHolder(View convertView, int id) {
		// The row's tag holds a map from view id to view; the cast expects that no other code puts
		// a different object in that tag.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View view = holder.get(id);
		// The first lookup of an id on a row searches the tree and caches the result. Later
		// lookups on the same recycled row return the cached view; an id that is not found stays
		// null and is searched for again.
		if (view == null) {
			view = convertView.findViewById(id);
			holder.put(id, view);
		}
		return (T) view;
	}
}
