/*
 * Two-column picker for a primary profession and its secondary professions. The constructor parses
 * the JSON string resource R.string.profession with Gson and builds a list of primary names, a map
 * from each primary name to its child names, and name-to-id maps. onFinishInflate inflates the
 * layout and loads both ScrollerNumberPicker columns starting at index 0. On each finished scroll
 * it refills the secondary column if the primary changed, then posts REFRESH_VIEW, whose handler
 * calls the OnSelectingListener. updateAddress and the name getters need the columns, which are
 * assigned only in onFinishInflate.
 */
package com.fentavik.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.fentavik.R;
import com.fentavik.view.citypicker.ScrollerNumberPicker;
import com.fentavik.view.profession.DataProfession;
import com.fentavik.view.profession.DataProfessionChildren;
import com.fentavik.view.profession.DataProfessionPrimary;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Profession picker view with a primary and a secondary profession column
 */
public class ProfessionPicker extends LinearLayout {

	private static final int REFRESH_VIEW = 0x001;
	private Context context;
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private int tempProvinceIndex = -1;
	private int temCityIndex = -1;
	private ArrayList<String> province_list = new ArrayList<String>();
	private HashMap<String, ArrayList<String>> city_map = new HashMap<String, ArrayList<String>>();
	private HashMap<String, String> province_id = new HashMap<>();
	private HashMap<String, String> city_id = new HashMap<>();
	private OnSelectingListener onSelectingListener;
	private DataProfession mAddressList;
	/**
	 * Linear search returning the name's index. A null list, an empty name or an unknown name all
	 * give 0: ["A","B"] with "B" gives 1, and with "C" gives 0, so the first entry is selected.
	 */
	private int getPosition(ArrayList<String> tempPrivinceList,
							String tempTextprivince) {
		if (null == tempPrivinceList || TextUtils.isEmpty(tempTextprivince)) {
			return 0;
		}
		int count = tempPrivinceList.size();
		for (int i = 0; i < count; i++) {
			if (tempTextprivince.equals(tempPrivinceList.get(i))) {
				return i;
			}
		}
		return 0;
	}
	private void init(Context context) {
		this.context = context;
		String data = context.getResources().getString(R.string.profession);
        Gson gson = new Gson();
        mAddressList = gson.fromJson(data, DataProfession.class);
		// Runs before inflation finishes, so the lists are ready when onFinishInflate loads the
		// columns.
		getPrivinceCityCountryData();
	}
	public ProfessionPicker(Context context) {
		super(context);
		init(context);
	}
	public ProfessionPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/**
	 * Looks up the stored id string. An unknown name yields null, and Integer.parseInt then throws
	 * NumberFormatException.
	 */
	public int getCityId(String cityName) {
		return Integer.parseInt(city_id.get(cityName));
	}
	/**
	 * @return The selected secondary profession
	 */
	public String getCityName() {

		return cityName = cityPicker.getSelectedText();
	}
	/**
	 * Builds the name lists and id maps from the parsed profession data
	 */
	public void getPrivinceCityCountryData() {
		// A null parse result leaves all lists and maps empty.
		if(null == mAddressList){
			return;
		}
		DataProfessionPrimary provinceInfo;
		DataProfessionChildren cityInfo;
		// Each call appends, so calling again repeats every entry. Names are map keys, so a
		// repeated name keeps the last id and child list. A primary whose children are null is
		// listed but gets no entry in city_map or province_id.
		for (int i = 0; i < mAddressList.size(); i++) {
			provinceInfo = mAddressList.get(i);
			if (null == provinceInfo) {
				continue;
			}
			province_list.add(provinceInfo.name);
			ArrayList<DataProfessionChildren> city = provinceInfo.children;
			if (null == city) {
				continue;
			}
			int count = city.size();
			ArrayList<String> city_list = new ArrayList<String>();
			for (int j = 0; j < count; j++) {
				cityInfo = city.get(j);
				if (null == cityInfo) {
					continue;
				}
				city_list.add(cityInfo.name);
				city_id.put(cityInfo.name, cityInfo.id + "");
			}
			province_id.put(provinceInfo.name, provinceInfo.id + "");
			city_map.put(provinceInfo.name, city_list);
		}
	}
	private String provinceName = "";
	/**
	 * @return The selected primary profession
	 */
	public String getPrivinceName() {
		return provinceName = provincePicker.getSelectedText();
	}
	public int getProvinceId(String provinceName) {
		return Integer.parseInt(province_id.get(provinceName));
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (null != onSelectingListener) {
					onSelectingListener.selected(true);
				}
				break;
			}
		}
	};
	private String cityName = "";
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.profession_picker,
				this);
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		provincePicker.setData(province_list);
		provincePicker.setDefault(0);
		// Needs at least one primary entry; with none, get(0) throws IndexOutOfBoundsException.
		cityPicker.setData(city_map.get(province_list.get(0)));
		cityPicker.setDefault(0);
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				if (text.equals("")) {
					return;
				}
				// Only a changed primary index reloads the secondary column from city_map and
				// resets it to 0. If the secondary has no selected text, the method returns
				// without saving the index or notifying.
				if (tempProvinceIndex != id) {
					String selectCity = cityPicker.getSelectedText();
					if (selectCity == null || selectCity.equals("")) {
						return;
					}
					cityPicker.setData(city_map.get(province_list.get(id)));
					cityPicker.setDefault(0);
					// Holds the primary column's size; an index above it is clamped to the last
					// entry.
					int cityId = Integer.valueOf(provincePicker.getListSize());
					if (id > cityId) {
						provincePicker.setDefault(cityId - 1);
					}
				}
				// Saved and notified even when unchanged, so each finished scroll reports once.
				tempProvinceIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
			@Override
			public void selecting(int id, String text) {
			}
		});
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				if (text.equals("")) {
					return;
				}
				if (temCityIndex != id) {
					String selectProvince = provincePicker.getSelectedText();
					if (selectProvince == null || selectProvince.equals("")) {
						return;
					}
					// Secondary changes need no reload; only the clamp to the column's last entry
					// applies.
					int cityId = Integer.valueOf(cityPicker.getListSize());
					if (id > cityId) {
						cityPicker.setDefault(cityId - 1);
					}
				}
				temCityIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
			@Override
			public void selecting(int id, String text) {
			}
		});
	}
	/**
	 * 回调接口
	 * 
	 */
	public interface OnSelectingListener {
		public void selected(boolean selected);
	}
	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}
	/**
	 * Returns early until onFinishInflate has created the columns. An unknown primary selects the
	 * first primary, and because city_map has no list for that name, the secondary also goes to 0.
	 */
	public void updateAddress(String tempPrivince, String tempCity) {
		if (null == provincePicker || null == cityPicker) {
			return;
		}
		int indexPrivince = getPosition(province_list, tempPrivince);
		int indexCity = getPosition(city_map.get(tempPrivince), tempCity);
		provincePicker.setData(province_list);
		cityPicker.setData(city_map.get(province_list.get(indexPrivince)));
		provincePicker.setDefault(indexPrivince);
		cityPicker.setDefault(indexCity);
	}
}
