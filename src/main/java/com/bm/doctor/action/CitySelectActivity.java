/*
 * City picker. It reads cities from the assets file city.xml, puts five hot cities first under
 * "#", and gives each parsed city an initial-letter sort key from its pinyin. It then sorts the
 * list with PinyinComparator and shows it in SortAdapter. Touching a letter on the side bar
 * scrolls to that section. Tapping a row returns the chosen CityBean to the caller as the "city"
 * extra with result code Constant.RESULT_CITYLIST.
 */
package com.bm.doctor.action;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.bean.City;
import com.bm.doctor.bean.CityBean;
import com.bm.doctor.utils.Constant;
import com.bm.doctor.utils.XMLToJSON;
import com.bm.doctor.views.citylist.CharacterParser;
import com.bm.doctor.views.citylist.PinyinComparator;
import com.bm.doctor.views.citylist.SideBar;
import com.bm.doctor.views.citylist.SortAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@InjectLayer(value = R.layout.ac_citylist)
public class CitySelectActivity extends BaseActivity {
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	ImageButton ibtn_back;
	private CharacterParser characterParser;
	private List<CityBean> list;
	private PinyinComparator pinyinComparator;

	@SuppressWarnings("unused")
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;

		}
	}

	@InjectInit
	private void init() {
		// initViews must run first, because it creates characterParser, pinyinComparator and the
		// adapter that the steps below use.
		initViews();

		list = getCityList();

		list = filledData(list);

		// The sorted list is stored in the field and handed to the adapter, so the row positions
		// the click handler indexes match the rows on screen.
		Collections.sort(list, pinyinComparator);
		adapter.setList(list);

	}

	private List<CityBean> getCityList() {
		List<CityBean> list =new ArrayList<CityBean>();
		try {
			// If the asset cannot be opened the IOException is logged and the list stays empty,
			// leaving only the hot cities.
			list.addAll(XMLToJSON.domParser(getAssets().open("city.xml")));
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;

	}

	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// A position of -1 means the letter has no section, and the list stays where it
				// is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.lv_country);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The extra is added to the intent that started this screen, and that intent is
				// returned as the result data.
				setResult(Constant.RESULT_CITYLIST, getIntent().putExtra(
						"city", list.get(position)));
				finishCurrentAc();
			}
		});

		adapter = new SortAdapter(this);
		sortListView.setAdapter(adapter);

	}

	private List<CityBean> filledData(List<CityBean> cities) {
		List<CityBean> mSortList = new ArrayList<CityBean>();
		// Hot-city entries carry only a name and the "#" key, with no city id.
		CityBean hotModel1 = new CityBean();
		CityBean hotModel2 = new CityBean();
		CityBean hotModel3 = new CityBean();
		CityBean hotModel4 = new CityBean();
		CityBean hotModel5 = new CityBean();
		hotModel1.setCityName("北京市");
		hotModel2.setCityName("上海市");
		hotModel3.setCityName("广州市");
		hotModel4.setCityName("深圳市");
		hotModel5.setCityName("重庆市");
		hotModel1.setSortLetters("#");
		hotModel2.setSortLetters("#");
		hotModel3.setSortLetters("#");
		hotModel4.setSortLetters("#");
		hotModel5.setSortLetters("#");
		mSortList.add(hotModel1);
		mSortList.add(hotModel2);
		mSortList.add(hotModel3);
		mSortList.add(hotModel4);
		mSortList.add(hotModel5);

		// Each parsed city is copied into a new bean holding only its id and name, plus the
		// computed sort key.
		for (int i = 0; i < cities.size(); i++) {
			CityBean sortModel = new CityBean();
			sortModel.setCityId(cities.get(i).getCityId());
			sortModel.setCityName(cities.get(i).getCityName());

			String pinyin = characterParser.getSelling(sortModel.getCityName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// The first pinyin character, upper-cased, becomes the key when it is a letter A to Z;
			// e.g. "beijing" gives "B", and anything else files under "#".
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * Orders City objects by the first character of getPinyi() only, so two cities with the same
	 * initial compare as equal.
	 */
	Comparator comparator = new Comparator<City>() {

		public int compare(City lhs, City rhs) {

			String a = lhs.getPinyi().substring(0, 1);
			String b = rhs.getPinyi().substring(0, 1);
			int flag = a.compareTo(b);
			if (flag == 0) {
				flag = a.compareTo(b);
			}
			return flag;
		}

	};

	/**
	 * This screen sends no network requests, so both callbacks are left empty.
	 */
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		
	}

}
