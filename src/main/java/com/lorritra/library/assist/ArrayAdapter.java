/*
 * Extends the platform ArrayAdapter with its own filter. ContainsFilter runs on the filter's
 * worker thread and builds a new list of the caller's entries whose text contains the typed text.
 * publishResults then swaps that list into shown, which getCount and getItem read instead of the
 * base class's list.
 */
package com.lorritra.library.assist;

import android.content.Context;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 自动完成用的ArrayAdapter：输入的文字出现在条目中任何位置即匹配，而不只是开头
 */
public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {

	private final List<T> objects;
	// The entries the dropdown shows; the caller's list itself is never changed by filtering.
	private List<T> shown;
	private Filter filter;

	public ArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
		this.objects = objects;
		this.shown = objects;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public T getItem(int position) {
		// The platform getView and getDropDownView read their rows through this method.
		return shown.get(position);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ContainsFilter();
		}
		return filter;
	}

	private class ContainsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<T> matched = new ArrayList<T>();
			// Matching ignores case in the default locale and uses each entry's String.valueOf
			// text, so "an" matches "Banana" and "ANT" but not "Apple". A null or empty constraint
			// keeps every entry.
			String key = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
			for (T item : objects) {
				if (key.length() == 0 || String.valueOf(item).toLowerCase(Locale.getDefault()).contains(key)) {
					matched.add(item);
				}
			}

			FilterResults results = new FilterResults();
			results.values = matched;
			results.count = matched.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			shown = (List<T>) results.values;
			// With no match the data is reported as invalidated rather than changed, so the
			// attached list treats it as having nothing valid to show.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
