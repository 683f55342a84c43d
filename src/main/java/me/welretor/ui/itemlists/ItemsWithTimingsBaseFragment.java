/*
 * Base for item lists driven by timings. It colours and labels each row by whether its first
 * timing has ended, picks the first upcoming item as the scroll target, and can offer a horizontal
 * picker of days to narrow the list. usePicker must be set through the three-argument onCreate,
 * because onCreateView reads it to decide whether the picker exists. updateListPicker fills the
 * picker from a fetched page; the picker's Listener stores the chosen day in dateToFilter and
 * calls refreshList, and filter applies that day.
 */
package me.welretor.ui.itemlists;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import me.welretor.R;
import me.welretor.api.model.Business;
import me.welretor.api.model.ItemTiming;
import me.welretor.util.DateUtils;
import me.welretor.util.ImageDownloader;
import me.welretor.views.HorizontalPickerView;

public abstract class ItemsWithTimingsBaseFragment extends ItemsBaseFragment {
	private HorizontalPickerView picker;
	private boolean usePicker;
	/**
	 * This object is the tag of the "All" option; Listener compares against it by reference to
	 * clear the day filter.
	 */
	private Object all = new Object();
	private Calendar dateToFilter;
	/**
	 * Both autoscrollIndex and fillViewCache write this field, so autoscrollIndex can return a
	 * value left behind by row drawing.
	 */
	int selectionIndex = 0;

	protected void onCreate(Bundle savedInstanceState, boolean hasSearck,
			boolean usePicker) {
		super.onCreate(savedInstanceState, hasSearck);

		this.usePicker = usePicker;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (usePicker) {
			picker = (HorizontalPickerView) view
					.findViewById(R.id.places_selector);
			picker.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	protected void updateListPicker(List<Business> listBusiness,
			int newPageNumber) {
		// The picker is rebuilt only while hasItemList() is false and the picker exists; otherwise
		// the page just goes to updateList.
		if (!hasItemList() && picker != null) {
			picker.clear();
			picker.addOption("All", all);
			Calendar lastDay = null;
			for (Business item : listBusiness) {
				Calendar current;
				if (item.hasItemTimings()) {
					Date startDate = item.getItemTimings().get(0)
							.getStartTime();
					current = new GregorianCalendar();
					current.setTime(startDate);
					// A day is added whenever the start day differs from the last one added, so
					// days group only when the input is in day order. Starts on 3, 3, 4 and 3
					// March give All, 03 March, 04 March and 03 March.
					if (lastDay == null) {
						lastDay = current;
						addDayToPicker(lastDay);
					} else if (!(lastDay.get(Calendar.YEAR) == current
							.get(Calendar.YEAR) && lastDay
							.get(Calendar.DAY_OF_YEAR) == current
							.get(Calendar.DAY_OF_YEAR))) {
						lastDay = current;
						addDayToPicker(lastDay);
					}

				}
			}
			picker.setOptionSelected(all);
			picker.setOnOptionSelectedListener(new Listener());
		}

		updateList(listBusiness, newPageNumber);
	}

	@Override
	protected int autoscrollIndex(List<Business> listBusiness) {
		Date date;
		boolean separatorAdded = false;
		int count = 0;
		// count is incremented before the check, so the result is 1-based: two past items followed
		// by an upcoming one returns 3. If no item is upcoming, the previous selectionIndex is
		// returned.
		for (Business item : listBusiness) {
			count++;
			if (item.hasItemTimings()) {
				date = item.getItemTimings().get(0).getEndTime();
				Log.d("ItemsWithTimingsBaseActivity", date.toString());
				boolean isInPast = DateUtils.isInPast(date);
				if (!isInPast && !separatorAdded) {
					selectionIndex = count;
					break;
				}
			}
		}
		return selectionIndex;
	}

	@Override
	protected List<Business> filter(List<Business> listBusiness) {
		if (dateToFilter != null && picker != null) {
			System.out.println(
					"ItemsWithTimingsBaseActivity.filter() "
							+ new SimpleDateFormat("dd MMMM")
									.format(dateToFilter.getTime()));
			List<Business> listFiltered = new ArrayList<Business>();
			for (Business business : listBusiness) {
				if (business.hasItemTimings()) {

					Date startDate = business.getItemTimings().get(0)
							.getStartTime();

					Calendar start = new GregorianCalendar();
					start.setTime(startDate);

					// Matches on calendar year and day of year in the default time zone; items
					// without timings never pass.
					if ((start.get(Calendar.YEAR) == dateToFilter
							.get(Calendar.YEAR)
							&& start.get(Calendar.DAY_OF_YEAR) == dateToFilter
									.get(Calendar.DAY_OF_YEAR))) {

						System.out.println(
								"ItemsWithTimingsBaseActivity.filter() ADD "
										+ new SimpleDateFormat("dd MMMM")
												.format(start.getTime()));
						listFiltered.add(business);
					}

				}
			}
			return listFiltered;
		}
		return listBusiness;
	}

	protected void addDayToPicker(Calendar calendar) {
		String text = new SimpleDateFormat("dd MMMM").format(calendar.getTime());
		// The Calendar itself is the option tag, which Listener casts back into dateToFilter.
		picker.addOption(text, calendar);
	}

	@Override
	protected void fillViewCache(ViewCache viewCache, Business item,
			BaseAdapter adapter, int position, ImageDownloader imageDownloader) {
		boolean separatorAdded = false;
		super.fillViewCache(viewCache, item, adapter, position, imageDownloader);

		TextView date = viewCache.getInfoView();
		TextView text = viewCache.getTextView();

		Date endDate;
		if (item.hasItemTimings()) {
			List<ItemTiming> timings = item.getItemTimings();
			endDate = timings.get(0).getEndTime();
			Log.d("ItemsWithTimingsBaseActivity", endDate.toString());
			boolean isInPast = DateUtils.isInPast(endDate);
			// Each upcoming row that is drawn sets selectionIndex to its position.
			if (!isInPast) {
				if (!separatorAdded) {
					selectionIndex = position;
				}
				text.setTextColor(getResources().getColor(
						R.color.dark_text_color));
				date.setTextColor(getResources().getColor(
						R.color.dark_text_color));
				date.setText(DateUtils.getPeriod(timings.get(0).getStartTime(),
						timings.get(0).getEndTime()));

			} else {

				// Ended items show a friendly form of their end time, in the regular text colour,
				// instead of the period.
				date.setText(DateUtils.getFriendlyTime(timings.get(0)
						.getEndTime()));
				date.setTextColor(getResources().getColor(
						R.color.text_color));
				viewCache.getTextView().setTextColor(
						getResources().getColor(R.color.text_color));
			}

			date.setVisibility(View.VISIBLE);
		} else {
			date.setVisibility(View.GONE);
		}
	}

	public class Listener implements
			HorizontalPickerView.OnOptionSelectedListener {

		@Override
		public void optionSelected(String text, Object tag) {
			if (tag == all) {
				dateToFilter = null;
			} else {
				dateToFilter = (Calendar) tag;
			}

			refreshList();
		}
	}

}
