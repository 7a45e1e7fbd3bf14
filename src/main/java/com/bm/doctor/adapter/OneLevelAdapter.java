/*
 * Drives an expandable earnings list with years as groups and months as children; each month row
 * nests a ListView of its loaded days. A tap on the month row and a tap on any day both report to
 * the same ChildListener with the row and the group and child positions. The tag set on the nested
 * list just before the callback tells which kind of tap it was. Because the nested list cannot
 * scroll, getChildView sizes it to the total height of its day rows.
 */
package com.bm.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.doctor.R;
import com.bm.doctor.bean.ChildListener;
import com.bm.doctor.bean.DayEntity;
import com.bm.doctor.bean.MonthEntity;
import com.bm.doctor.bean.YearEntity;

import java.util.List;

/**
 * 总收益ADAPTER：年是组，月是子项；月份行里的 el_item 列出该月已加载的每天收益。
 * 点月份时 el_item 的 tag 为 "G"，点某一天时为 "D"，再交给 ChildListener。
 */
public class OneLevelAdapter extends BaseExpandableListAdapter {
	Context context;
	List<YearEntity> data;
	ChildListener childListener;

	public OneLevelAdapter(Context context, List<YearEntity> data, ChildListener childListener) {
		this.context = context;
		this.data = data;
		this.childListener = childListener;
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Requires every year's months list to be non-null; an empty list makes the year a group
		// with no children.
		return data.get(groupPosition).getMonths().size();
	}

	@Override
	public YearEntity getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public MonthEntity getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getMonths().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.parent_group_item, null);
		YearEntity year = getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.tv_yearName)).setText(year.getYearName());
		((TextView) convertView.findViewById(R.id.tv_yearEarnCount)).setText(year.getYearEarnCount());
		((TextView) convertView.findViewById(R.id.tv_yearArrow)).setText(isExpanded ? "▲" : "▼");
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.child_group_item, null);
		final View row = convertView;
		final ListView el_item = (ListView) row.findViewById(R.id.el_item);
		MonthEntity month = getChild(groupPosition, childPosition);
		((TextView) row.findViewById(R.id.tv_monthName)).setText(month.getMonthName());
		// Listeners are replaced on every bind so a recycled row reports the positions it now
		// shows.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				el_item.setTag("G");
				childListener.childClickListener(row, groupPosition, childPosition);
			}
		});
		el_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View view, int position, long id) {
				// The tapped day's own position is not passed on; the listener gets the same month
				// positions as for a row tap, and only the tag differs.
				el_item.setTag("D");
				childListener.childClickListener(row, groupPosition, childPosition);
			}
		});
		List<DayEntity> days = month.getDays();
		// Covers months whose days are not loaded yet; the early return skips building an adapter
		// and sizing the list.
		if (days == null || days.isEmpty()) {
			el_item.setVisibility(View.GONE);
			return row;
		}
		DayAdapter dayAdapter = new DayAdapter(days);
		el_item.setAdapter(dayAdapter);
		// Reset because a recycled row may have been hidden for a month without days.
		el_item.setVisibility(View.VISIBLE);
		// 列表嵌在行里不能滚动，按所有天的高度撑开
		int height = el_item.getDividerHeight() * (days.size() - 1);
		for (int i = 0; i < days.size(); i++) {
			View item = dayAdapter.getView(i, null, el_item);
			// Each day view is inflated fresh and measured without limits to get its natural
			// height.
			item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		// Written into the params the list got from its inflated parent layout; the new height
		// applies at the next layout pass.
		el_item.getLayoutParams().height = height;
		return row;
	}

	/**
	 * Read-only adapter over one month's days; a new one is built on every bind.
	 */
	class DayAdapter extends BaseAdapter {
		List<DayEntity> days;

		DayAdapter(List<DayEntity> days) {
			this.days = days;
		}

		@Override
		public int getCount() {
			return days.size();
		}

		@Override
		public DayEntity getItem(int position) {
			return days.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = View.inflate(context, R.layout.child_child_item, null);
			((TextView) convertView.findViewById(R.id.tv_dayName)).setText(getItem(position).getDayName());
			((TextView) convertView.findViewById(R.id.tv_dayEarnCount)).setText(getItem(position).getEarnCount());
			return convertView;
		}
	}

}
