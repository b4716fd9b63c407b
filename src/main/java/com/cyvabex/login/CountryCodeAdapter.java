/*
 * Supplies rows to a pinned-header list of countries. In normal mode it shows the full
 * CountryCodes list, with a letter header on the first row of each section. In search mode it
 * shows filteredCountries with no headers. Sections come from the static
 * CountryCodes.sectionIndexes, which holds the first position of each section and is searched with
 * binary search, and from sectionTitles. onScroll asks a PinnedHeaderListView to redraw its header
 * for the first visible row.
 */
package com.cyvabex.login;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyvabex.resources.ResourceIds;
import com.cyvabex.theme.Theme;
import com.cyvabex.util.CountryCodes;
import com.cyvabex.util.CountryCodes.Country;
import com.cyvabex.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;

public final class CountryCodeAdapter extends BaseAdapter
		implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {

	private LayoutInflater inflater = null;
	/**
	 * The order of this list must match CountryCodes.sectionIndexes, because sections are looked
	 * up by position.
	 */
	ArrayList<Country> countries = null;
	ArrayList<Country> filteredCountries = null;
	boolean searchMode = false;
	private int backgroundColor;
	private int textColor;

	public CountryCodeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		countries = CountryCodes.getCountries(context);
		filteredCountries = new ArrayList<Country>();
		Resources resources = context.getResources();
		backgroundColor = resources.getColor(ResourceIds.color.background);
		textColor = resources.getColor(ResourceIds.color.base);
	}

	@Override
	public int getCount() {
		return searchMode ? filteredCountries.size() :countries.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Country; the Country is stored in the row's
		// countryLayout tag instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Theme colors and the ripple background are applied only when a row is created; recycled
		// rows keep them.
		if (convertView == null) {
			convertView = inflater.inflate(ResourceIds.layout.countrycode_item, null);
			holder = new ViewHolder();
			holder.header = convertView.findViewById(ResourceIds.id.header);
			TextView textView = (TextView) holder.header.findViewById(ResourceIds.id.header_text);
			textView.setTextColor(Theme.getListSectionColor());

			holder.countryLayout = convertView.findViewById(ResourceIds.id.ll_country);
			holder.countryLayout.setBackgroundDrawable(Theme.createRippleBackground());

			holder.nameView = (TextView)convertView.findViewById(ResourceIds.id.tv_country_name);
			holder.codeView = (TextView)convertView.findViewById(ResourceIds.id.tv_country_code);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		Country crt = searchMode ? filteredCountries.get(position) : countries.get(position);

		holder.countryLayout.setTag(crt);
		holder.nameView.setText(crt.name);
		holder.codeView.setText(crt.dialCode);

		// Holds the row position, not a section index.
		holder.section = position;
		if (!searchMode) {
			int section = getSectionForPosition(position);
			// Shows a header only on the first row of a section. With sectionIndexes {0,12,30},
			// position 12 maps to section 1, whose start is 12, so the header shows; position 13
			// maps to the same section but does not match, so it is hidden.
			if (getPositionForSection(section) == position) {
				String letter = (String) getSections()[section];
				TextView textView = (TextView) holder.header.findViewById(ResourceIds.id.header_text);
				textView.setText(letter);
				holder.header.setVisibility(View.VISIBLE);
			} else {
				holder.header.setVisibility(View.GONE);
			}
		} else {
			holder.header.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static final class ViewHolder {
		int section;
		View header;
		View countryLayout;
		TextView nameView;
		TextView codeView;
	}

	// 0: no pinned header, 1: header visible, 2: header pushed up by the next section
	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 in search mode because the sections describe only the full list.
		if (getCount() <= 0 || searchMode) {
			return 0;
		}

		int section = getSectionForPosition(position);

		int nextSectionPosition = getPositionForSection(section + 1);
		// Returns 2 for the last row before the next section starts; with sections starting at 0
		// and 12, position 11 gives 2. In the last section the lookup returns -1, so the result
		// stays 1.
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		TextView textView = (TextView) header.findViewById(ResourceIds.id.header_text);
		String label = (String)getSections()[getSectionForPosition(position)];
		textView.setText(label);
		textView.setBackgroundColor(backgroundColor);
		textView.setTextColor(textColor);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView)view).configurePinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public Object[] getSections() {
		return CountryCodes.sectionTitles;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// An out-of-range index gives -1, which getPinnedHeaderState reads as "no next section".
		if (sectionIndex < 0 || sectionIndex >= CountryCodes.sectionIndexes.length) {
			return -1;
		}
		return CountryCodes.sectionIndexes[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int position) {
		// The bound depends on the mode, so a position past the end of the filtered list gives -1
		// while searching.
		if (position < 0 || position >= (searchMode ? filteredCountries.size() : countries.size())) {
			return -1;
		}

		int index = Arrays.binarySearch(CountryCodes.sectionIndexes, position);
		// A miss returns -(insertion point)-1, so -index-2 is the section that starts just before
		// the position. With {0,12,30} and position 20, the insertion point is 2 and index is -3,
		// which gives section 1.
		return index >= 0 ? index : -index - 2;
	}
}
