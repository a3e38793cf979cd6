/*
 * Two-column province and city picker built from address data. Construction loads the data from
 * AddressDataHolder, or else parses the citys.json asset with Gson. That data is flattened into a
 * province name list, a city list per province and name-to-id maps. onFinishInflate inflates the
 * two ScrollerNumberPicker columns and fills them. When the province column settles, the city
 * column is reloaded, and each settled selection posts message 1 to the Handler, which calls
 * OnRegionSelectedListener.selected(true). The name getters read the current text straight from
 * the pickers.
 */
package com.fentavik.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.velmetia.middleplugin.utils.AssetUtils;
import com.fentavik.R;
import com.fentavik.utils.AddressDataHolder;
import com.fentavik.view.citypicker.ScrollerNumberPicker;
import com.fentavik.view.citypicker.entity.DataAddress;
import com.fentavik.view.citypicker.entity.DataCity;
import com.fentavik.view.citypicker.entity.DataPrivince;

import java.util.ArrayList;
import java.util.HashMap;

public class RegionPicker extends LinearLayout {
	
	public interface OnRegionSelectedListener {
		void selected(boolean selected);
	}
	
	private Context context;
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	/**
	 * Both indexes start at -1, so the first settled selection in each column always counts as a
	 * change.
	 */
	private int provinceIndex = -1; // 选中省下标值
	private int cityIndex = -1; // 选中城市下标值
	private ArrayList<String> provinceList = new ArrayList<String>(); // 省列表
	// 城市列表
	private HashMap<String, ArrayList<String>> cityMaps = new HashMap<String, ArrayList<String>>();
	/**
	 * Ids are stored as strings keyed by name, so two cities with the same name in different
	 * provinces share one entry, and the later one wins.
	 */
	private HashMap<String, String> provinceIdHashMap = new HashMap<String, String>();
	private HashMap<String, String> cityIdHashMap = new HashMap<String, String>();	
	private DataAddress address;
	private OnRegionSelectedListener listener;
	private String selectedProvince = "";
	private String selectedCity = "";

	/**
	 * Built with the no-argument constructor, the Handler runs on the looper of the thread that
	 * creates this view. The listener is therefore called there, after the picker callback has
	 * returned.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (listener != null) {
					listener.selected(true);
				}
				break;

			default:
				break;
			}
		};
	};

	public RegionPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getaddressinfo();
		
	}

	public RegionPicker(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();
	}

	private void getaddressinfo() {
		address = AddressDataHolder.getAddressData();
		// The asset is read only when the holder has no data. An IndexOutOfBoundsException from
		// the reader is swallowed and leaves json null.
		if (address == null || address.size() <= 0) {
			String json = null;
			try {
				json = new AssetUtils().readAssetText(context, "citys.json");
			} catch (IndexOutOfBoundsException e) {
                
            }
			if (!TextUtils.isEmpty(json)) {				
				Gson gson = new Gson();
				address = gson.fromJson(json, DataAddress.class);
			} else {
				address = AddressDataHolder.getAddressData();
			}
		}
		// Runs on every construction; the lists and maps are appended to, never cleared, so a
		// second call adds duplicate provinces.
		getPrivinceCityCountryData();
	}
	

	private int indexOfName(ArrayList<String> list, String name) {
		// A null list, an empty name or a name not in the list all give 0, the first entry. For
		// example, list [A, B, C] with name C gives 2, and with name D gives 0.
		if (list == null || TextUtils.isEmpty(name)) {
			return 0;
		} else {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				String item = list.get(i);
				if (name.equals(item)) {
					return i;
				}
			}
		}
		return 0;
	}

	public String getCityName() {
		selectedCity = cityPicker.getSelectedText();
		return selectedCity;
	}

	public void getPrivinceCityCountryData() {
		if (address == null) {
			return;
		}

		for (int i = 0; i < address.size(); i++) {
			DataPrivince privinces = address.get(i);
			// Null provinces and null cities are skipped. A province with a null city list still
			// gets a name in provinceList, but no cityMaps or id entry.
			if (privinces == null) {
				continue;
			}
			provinceList.add(privinces.name);
			ArrayList<DataCity> city = privinces.city;
			if (city != null) {
				
				int size = city.size();
				ArrayList<String> data = new ArrayList<String>();
				for (int j = 0; j < size; j++) {
					DataCity cities = city.get(j);
					if (cities == null) {
						continue;
					}
					data.add(cities.name);
					cityIdHashMap.put(cities.name, cities.id + "");
				}
				provinceIdHashMap.put(privinces.name, privinces.id + "");
				cityMaps.put(privinces.name, data);
			}
		}
	}

	public String getPrivinceName() {
		selectedProvince = provincePicker.getSelectedText();
		return selectedProvince;
	}

	/**
	 * Looks the name up in provinceIdHashMap; a name not present gives null and parseInt throws.
	 */
	public int getProvinceId(String name) {
		return Integer.parseInt(provinceIdHashMap.get(name));
	}
	/**
	 * Looks the name up in cityIdHashMap, with the same throw on an unknown name.
	 */
	public int getCityId(String name) {
		return Integer.parseInt(cityIdHashMap.get(name));
	}

	public void setSelection(String province,String city) {
		// Does nothing until onFinishInflate has created the pickers. An unknown province falls
		// back to index 0 and that province's cities, and an unknown city falls back to index 0.
		if (provincePicker != null && cityPicker != null) {
			int provinceIndex = indexOfName(provinceList, province);
			int ciyIndex = indexOfName(cityMaps.get(province), city);
			provincePicker.setData(provinceList);
			cityPicker.setData(cityMaps.get(provinceList.get(provinceIndex)));
			provincePicker.setDefault(provinceIndex);
			cityPicker.setDefault(ciyIndex);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.region_picker, this);
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		// provinceList must be non-empty here, since get(0) seeds the city column with the first
		// province's cities.
		provincePicker.setData(provinceList);
		provincePicker.setDefault(0);
		cityPicker.setData(cityMaps.get(provinceList.get(0)));
		cityPicker.setDefault(0);

		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				// Empty text ends the callback without updating provinceIndex or notifying the
				// listener.
				if (text.equals("")) {
					return;
				}
				// Only a change of province reloads the city column and resets it to its first
				// city. If the city column shows no text, the callback ends early, again without
				// recording the index.
				if (provinceIndex != id) {
					String selectCity = cityPicker.getSelectedText();
					if (null == selectCity || selectCity.equals("")) {
						return;
					}
					
					cityPicker.setData(cityMaps.get(provinceList.get(id)));
					cityPicker.setDefault(0);
					// An id above the list size moves the province column back to its last entry;
					// for example, a size of 34 and an id of 35 sets index 33.
					int lastCity = Integer.valueOf(provincePicker.getListSize());
					if (id > lastCity) {
						provincePicker.setDefault(lastCity - 1);
					}
				}
				provinceIndex = id;
				// A new Message is built for each event, and the handler reacts only to what == 1.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});

		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				if (text.equals("")) {
					return;
				}
				// A changed city with an empty province text ends the callback without recording
				// cityIndex or notifying the listener.
				if (cityIndex != id) {
					String selectDistrict = provincePicker.getSelectedText();
					if (null == selectDistrict || selectDistrict.equals("")) {
						return;
					}
					
					int lastDistrict = Integer.valueOf(cityPicker.getListSize());
					if (id > lastDistrict) {
						cityPicker.setDefault(lastDistrict - 1);
					}
				}
				cityIndex = id;
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * Replaces any earlier listener; null stops notifications because the handler checks for it.
	 */
	public void setOnSelectingListener(OnRegionSelectedListener listener) {
		this.listener = listener;
	}

}
