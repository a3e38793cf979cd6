/*
 * Shows up to three cascading scroll columns filled from a JSON tree and reports each settled
 * choice. setDataInfo parses the JSON into DataLevel, and getPrivinceCityCountryData flattens it
 * into a first-level name list plus two name-keyed maps. Those lists are loaded into the columns
 * by whichever of onFinishInflate and the parse runs second, since only then are both the pickers
 * and the data present. Settling on a row in an upper column reloads the columns below it from the
 * maps, and each settled selection posts REFRESH_VIEW so the listener hears of it after endSelect
 * returns. The level field decides how many columns are visible.
 */
package com.fentavik.view.levelpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.fentavik.R;
import com.fentavik.view.citypicker.ScrollerNumberPicker;
import com.fentavik.view.levelpicker.entity.DataFirst;
import com.fentavik.view.levelpicker.entity.DataLevel;
import com.fentavik.view.levelpicker.entity.DataSecond;
import com.fentavik.view.levelpicker.entity.DataThird;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义的选择器，用于资源发布
 */
public class ScrollPicker extends LinearLayout {

	/**
	 * Message code for a settled selection; handleMessage treats every other code as a no-op.
	 */
	private static final int REFRESH_VIEW = 1;
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker countryPicker;
	private OnSelectingListener onSelectingListener;

	/**
	 * Row each column last settled on; -1 at start, so the first settled row in each column always
	 * counts as a change.
	 */
	private int tempProvinceIndex = -1, temCityIndex = -1, tempCounyIndex = -1;

	// 所有省
	private ArrayList<String> province_list = new ArrayList<String>();
	// key - 省 value - 市
	private HashMap<String, ArrayList<String>> city_map = new HashMap<String, ArrayList<String>>();
	// key - 市 values - 区
	private HashMap<String, ArrayList<String>> couny_map = new HashMap<String, ArrayList<String>>();

	/**
	 * Caches of the last text read by the matching getters; they are refreshed only when those
	 * getters run.
	 */
	private String provinceName = "";
	private String cityName = "";
	private String countryName = "";
	/**
	 * Number of visible columns, 0 to 3; any other value hides all three.
	 */
	private int level;
	private Context context;

	/**
	 * Tree parsed by setDataInfo; null until JSON is first given, and a later empty string keeps
	 * the previous tree.
	 */
	private DataLevel mAddressList;

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs this view, and messages sent from endSelect are handled on a later pass of that
	 * loop.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				// 此处需要更新
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}
	};

	public ScrollPicker(Context context) {
		super(context);
		this.context = context;
	}

	public ScrollPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ScrollPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Linear search by equals that returns the first matching index, or 0 when the list is null,
	 * the name is empty or nothing matches; e.g. [A, B, C] with "C" gives 2, and with "D" gives 0,
	 * so unknown names fall back to the first row.
	 */
	private int getPosition(ArrayList<String> mList, String name) {
		int position = 0;
		if (mList == null || TextUtils.isEmpty(name))
			return position;
		int size = mList.size();
		for (int i = 0; i < size; i++) {
			String mStr = mList.get(i);
			if (name.equals(mStr)) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Applies level with no per-column flags: 1 shows the first column, 2 the first two, 3 all
	 * three, and 0 or any other value hides every column; does nothing before the pickers are
	 * inflated.
	 */
	private void isShowView() {
		if (provincePicker == null || cityPicker == null
				|| countryPicker == null)
			return;
		switch (level) {
		case 0:
			// 全部隐藏
			provincePicker.setVisibility(View.GONE);
			cityPicker.setVisibility(View.GONE);
			countryPicker.setVisibility(View.GONE);
			break;
		case 1:
			// 只显示省
			provincePicker.setVisibility(View.VISIBLE);
			cityPicker.setVisibility(View.GONE);
			countryPicker.setVisibility(View.GONE);
			break;
		case 2:
			// 只显示省市
			provincePicker.setVisibility(View.VISIBLE);
			cityPicker.setVisibility(View.VISIBLE);
			countryPicker.setVisibility(View.GONE);
			break;
		case 3:
			provincePicker.setVisibility(View.VISIBLE);
			cityPicker.setVisibility(View.VISIBLE);
			countryPicker.setVisibility(View.VISIBLE);
			break;
		default:
			// 全部隐藏
			provincePicker.setVisibility(View.GONE);
			cityPicker.setVisibility(View.GONE);
			countryPicker.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Reads the second column's current text and caches it in cityName; cityPicker is null until
	 * onFinishInflate has run.
	 */
	public String getCityName() {
		cityName = cityPicker.getSelectedText();
		return cityName;
	}

	public int getCityPos() {
		return cityPicker.getSelected();
	}

	/**
	 * Same as getCityName, for the third column.
	 */
	public String getCountryName() {
		countryName = countryPicker.getSelectedText();
		return countryName;
	}

	public int getCountryPos() {
		return countryPicker.getSelected();
	}

	/**
	 * Rebuilds all three lookups from mAddressList, so it needs that tree to be non-null, which
	 * setDataInfo checks before calling; the lookups are cleared first, so a second data set
	 * replaces the first rather than adding to it.
	 */
	public void getPrivinceCityCountryData() {
		// 解析地址

		province_list.clear();
		city_map.clear();
		couny_map.clear();
		int mSize = mAddressList.size();
		for (int i = 0; i < mSize; i++) {
			DataFirst mPrivince = mAddressList.get(i);
			// Null entries are skipped, so indices in province_list need not match indices in
			// mAddressList.
			if (mPrivince != null) {
				String privinceName = mPrivince.name;
				province_list.add(privinceName);
				ArrayList<DataSecond> mCityList = mPrivince.city;
				// A first-level entry without a child list still gets its name in province_list
				// but no city_map entry, so selecting it later does not reload the lower columns.
				if (mCityList == null)
					continue;
				int cityListSize = mCityList.size();
				ArrayList<String> mCityStringList = new ArrayList<String>();
				for (int j = 0; j < cityListSize; j++) {
					DataSecond mCity = mCityList.get(j);
					if (mCity == null)
						continue;
					String cityName = mCity.name;
					mCityStringList.add(cityName);

					ArrayList<DataThird> mArea = mCity.area;
					// A second-level entry without children is still listed but gets no couny_map
					// entry.
					if (mArea == null)
						continue;
					int areaSize = mArea.size();
					ArrayList<String> mAreaStringList = new ArrayList<String>();
					for (int k = 0; k < areaSize; k++) {
						DataThird mCouny = mArea.get(k);
						if (mCouny == null)
							continue;
						String countryName = mCouny.name;
						mAreaStringList.add(countryName);
					}
					// Keyed by the second-level name alone, so equal names under different
					// first-level entries share one slot and the later list overwrites the earlier
					// one.
					couny_map.put(cityName, mAreaStringList);
				}
				// Also keyed by name: a repeated first-level name replaces the earlier list, while
				// both copies stay in province_list.
				city_map.put(privinceName, mCityStringList);
			}
		}

		// The pickers are null until onFinishInflate, so data that arrives before inflation only
		// fills the lookups, and onFinishInflate loads them into the columns.
		if (provincePicker != null && cityPicker != null
				&& countryPicker != null) {

			if (province_list != null && province_list.size() > 0) {
				provincePicker.setData(province_list);
				provincePicker.setDefault(0);

				// Each level defaults to its first entry: the first province, its first city, and
				// that city's first area.
				if (city_map.get(province_list.get(0)) != null
						&& city_map.get(province_list.get(0)).size() > 0) {
					cityPicker.setData(city_map.get(province_list.get(0)));
					cityPicker.setDefault(0);
					if (couny_map.get(city_map.get(province_list.get(0)).get(0)) != null
							&& couny_map
									.get(city_map.get(province_list.get(0)).get(
											0)).size() > 0) {
						countryPicker
								.setData(couny_map.get(city_map.get(
										province_list.get(0)).get(0)));
						countryPicker.setDefault(0);
					}
				}
			}
			// level was stored by setDataInfo before this call, so visibility matches the call
			// that brought the new data.
			isShowView();
		}
	}

	public String getPrivinceName() {
		provinceName = provincePicker.getSelectedText();
		return provinceName;
	}

	public int getPrivincePos() {
		return provincePicker.getSelected();
	}

	/**
	 * 显示特定的view
	 * 
	 * @param isShowPrivince
	 * @param isShowCity
	 * @param isShowCountry
	 */
	public void hideView(boolean isShowPrivince, boolean isShowCity,
			boolean isShowCountry) {
		// The flags only narrow what level allows: at level 2 the third column stays hidden even
		// when isShowCountry is true, and at levels 0 and 1 the flags are ignored; e.g. level 3
		// with (true, false, true) shows only the first and third columns.
		if (provincePicker == null || cityPicker == null
				|| countryPicker == null)
			return;
		switch (level) {
		case 0:
			// 全部隐藏
			provincePicker.setVisibility(View.GONE);
			cityPicker.setVisibility(View.GONE);
			countryPicker.setVisibility(View.GONE);
			break;
		case 1:
			// 只显示省
			provincePicker.setVisibility(View.VISIBLE);
			cityPicker.setVisibility(View.GONE);
			countryPicker.setVisibility(View.GONE);
			break;
		case 2:
			// 最多显示省市

			if (isShowPrivince)
				provincePicker.setVisibility(View.VISIBLE);
			else
				provincePicker.setVisibility(View.GONE);
			if (isShowCity)
				cityPicker.setVisibility(View.VISIBLE);
			else
				cityPicker.setVisibility(View.GONE);
			countryPicker.setVisibility(View.GONE);
			break;
		case 3:
			if (isShowPrivince)
				provincePicker.setVisibility(View.VISIBLE);
			else
				provincePicker.setVisibility(View.GONE);
			if (isShowCity)
				cityPicker.setVisibility(View.VISIBLE);
			else
				cityPicker.setVisibility(View.GONE);
			if (isShowCountry)
				countryPicker.setVisibility(View.VISIBLE);
			else
				countryPicker.setVisibility(View.GONE);
			break;
		default:
			// 全部隐藏
			provincePicker.setVisibility(View.GONE);
			cityPicker.setVisibility(View.GONE);
			countryPicker.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Inflates scroll_picker into this layout, looks up the three columns, loads any lookups
	 * setDataInfo has already built, applies level, and then wires the three listeners.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.scroll_picker, this);
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		countryPicker = (ScrollerNumberPicker) findViewById(R.id.couny);

		// The lists are empty when setDataInfo has not run yet, and the columns stay unfilled
		// until getPrivinceCityCountryData runs with the pickers present.
		if (province_list != null && province_list.size() > 0) {
			provincePicker.setData(province_list);
			provincePicker.setDefault(0);

			if (city_map.get(province_list.get(0)) != null
					&& city_map.get(province_list.get(0)).size() > 0) {
				cityPicker.setData(city_map.get(province_list.get(0)));
				cityPicker.setDefault(0);
				if (couny_map.get(city_map.get(province_list.get(0)).get(0)) != null
						&& couny_map
								.get(city_map.get(province_list.get(0)).get(0))
								.size() > 0) {
					countryPicker.setData(couny_map.get(city_map.get(
							province_list.get(0)).get(0)));
					countryPicker.setDefault(0);
				}
			}
		}

		isShowView();
		provincePicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					@Override
					public void endSelect(int id, String text) {
						// Empty text is ignored outright: no cascade, no index update and no
						// notification.
						if (!text.equals("")) {
							// Only a change of row reloads the lower columns; settling again on
							// the same row only sends the notification again.
							if (tempProvinceIndex != id) {
								String selectedCity = cityPicker
										.getSelectedText();
								// The cascade is skipped entirely while the city column shows no
								// text, which leaves the city column stale for a new province.
								if (null == selectedCity
										|| selectedCity.equals(""))
									return;

								// The new province's cities replace the second column, with the
								// selection reset to its first row, and that first city's areas
								// then replace the third column; when the province has no cities,
								// both lower columns keep their old rows.
								if (city_map.get(province_list.get(id)) != null
										&& city_map.get(province_list.get(id))
												.size() > 0) {
									cityPicker.setData(city_map
											.get(province_list.get(id)));
									cityPicker.setDefault(0);

									if (couny_map.get(city_map.get(
											province_list.get(id)).get(0)) != null
											&& couny_map
													.get(city_map.get(
															province_list
																	.get(id))
															.get(0)).size() > 0) {
										countryPicker.setData(couny_map
												.get(city_map.get(
														province_list.get(id))
														.get(0)));
										countryPicker.setDefault(0);
									}
								}

								/**
								 * 设置当前item，防止下标越界
								 */
								int listSize = Integer.valueOf(provincePicker
										.getListSize());
								// Only an index strictly past the column length is clamped, by
								// reselecting the last row; e.g. length 5 and id 7 selects row 4.
								if (id > listSize)
									provincePicker.setDefault(listSize - 1);

							}
							// Recorded only once the checks above pass, so an early return keeps
							// the previous index and the same row counts as a change next time.
							tempProvinceIndex = id;
							// The listener is reached through the handler rather than called
							// directly, so it runs after this callback returns.
							Message message = new Message();
							message.what = REFRESH_VIEW;
							handler.sendMessage(message);
						}
					}

					@Override
					public void selecting(int id, String text) {
					}
				});

		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				if (!text.equals("")) {
					if (temCityIndex != id) {
						String selectedProvince = provincePicker
								.getSelectedText();
						if (null == selectedProvince
								|| selectedProvince.equals(""))
							return;

						// The row text itself is the couny_map key, so the third column reloads
						// from whichever list was stored last under that name; when there is no
						// list for it, the third column keeps its old rows.
						if (couny_map.get(text) != null
								&& couny_map.get(text).size() > 0) {
							countryPicker.setData(couny_map.get(text));
							countryPicker.setDefault(0);
						}

						/**
						 * 设置当前item，防止下标越界
						 */
						int listSize = Integer.valueOf(cityPicker.getListSize());
						// Same clamp as the first column: only an index past the column length
						// reselects the last row.
						if (id > listSize)
							cityPicker.setDefault(listSize - 1);
					}
					temCityIndex = id;
					Message message = new Message();
					message.what = REFRESH_VIEW;
					handler.sendMessage(message);
				}
			}

			@Override
			public void selecting(int id, String text) {
			}
		});

		countryPicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					@Override
					public void endSelect(int id, String text) {
						if (!text.equals("")) {
							// Nothing sits below the third column, so a change only checks that
							// both upper columns show text and then clamps the index.
							if (tempCounyIndex != id) {
								String selectedProvince = provincePicker
										.getSelectedText();
								if (null == selectedProvince
										|| selectedProvince.equals(""))
									return;
								String selectedCity = cityPicker
										.getSelectedText();
								if (null == selectedCity
										|| selectedCity.equals(""))
									return;

								/**
								 * 设置当前item，防止下标越界
								 */
								int listSize = Integer.valueOf(countryPicker
										.getListSize());
								if (id > listSize)
									countryPicker.setDefault(listSize - 1);
							}
							tempCounyIndex = id;
							Message message = new Message();
							message.what = REFRESH_VIEW;
							handler.sendMessage(message);

						}

					}

					@Override
					public void selecting(int id, String text) {
					}

				});
	}

	/**
	 * 选择完毕后的回调
	 * 
	 *
	 */
	public interface OnSelectingListener {
		/**
		 * Called with true after each settled selection that passes the checks in the column
		 * listeners.
		 */
		public void selected(boolean selected);
	}

	/**
	 * level is stored even when data is empty, but the lookups are rebuilt and visibility
	 * reapplied only when a non-empty tree is available, so empty data with a new level leaves the
	 * columns as they were.
	 */
	public void setDataInfo(String data, int level) {
		this.level = level;
		if (!TextUtils.isEmpty(data)) {
			Gson mGson = new Gson();
			// Parses the whole string in one call; Gson throws here on malformed JSON.
			mAddressList = mGson.fromJson(data, DataLevel.class);
		}
		if (mAddressList != null && mAddressList.size() > 0)
			// 解析地址
			getPrivinceCityCountryData();
	}

	/**
	 * 设置数据选择完毕的监听
	 * 
	 * @param onSelectingListener
	 */
	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	/**
	 * 更新地址
	 * 
	 * @param province
	 * @param city
	 * @param county
	 */
	public void updateAddress(String province, String city, String county) {
		// Selects rows by name, e.g. to restore an earlier choice; does nothing before inflation.
		if (provincePicker == null || cityPicker == null
				|| countryPicker == null)
			return;
		if (province_list != null && province_list.size() > 0) {
			// 需要判断所有的省市
			int privPos = getPosition(province_list, province);
			// Each column is reloaded before its default is set, so the position refers to the new
			// list.
			provincePicker.setData(province_list);
			provincePicker.setDefault(privPos);

			// An unmatched province name gives row 0, and because the city lookup below uses the
			// given name as its key, an unmatched province also sends the city column to row 0
			// through getPosition's null case.
			if (city_map.get(province_list.get(privPos)) != null
					&& city_map.get(province_list.get(privPos)).size() > 0) {
				int cityPos = getPosition(city_map.get(province), city);
				cityPicker.setData(city_map.get(province_list.get(privPos)));
				cityPicker.setDefault(cityPos);
				if (couny_map
						.get(city_map.get(province_list.get(privPos)).get(
								cityPos)) != null
						&& couny_map.get(
								city_map.get(province_list.get(privPos)).get(
										cityPos)).size() > 0) {
					// An unknown county name likewise gives row 0 of the selected city's areas.
					int countyPos = getPosition(couny_map.get(city_map.get(
							province_list.get(privPos)).get(cityPos)), county);
					countryPicker.setData(couny_map.get(city_map.get(
							province_list.get(privPos)).get(cityPos)));
					countryPicker.setDefault(countyPos);
				}
			}
		}
	}
}
