/*
 * Shows a three-column province, city and county picker built from ScrollerNumberPicker views.
 * Each constructor loads address data from AddressDataHolder, or from the bundled citys.json asset
 * parsed with Gson when the holder is empty, and flattens it into a province name list plus
 * name-keyed city and county maps. onFinishInflate must run after that: it inflates the layout,
 * fills each column starting from the first province and its first city, and wires listeners so a
 * change in an upper column reloads the columns below. A finished selection that passes its
 * listener's checks posts REFRESH_VIEW, which the handler turns into an OnSelectingListener call.
 */
package com.fentavik.view.citypicker;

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
import com.fentavik.view.citypicker.entity.DataAddress;
import com.fentavik.view.citypicker.entity.DataArea;
import com.fentavik.view.citypicker.entity.DataCity;
import com.fentavik.view.citypicker.entity.DataPrivince;

import java.util.ArrayList;
import java.util.HashMap;

public class CityPicker extends LinearLayout {
    private ScrollerNumberPicker provincePicker;
    private ScrollerNumberPicker cityPicker;
    private ScrollerNumberPicker countryPicker;
    private Context context;
    private OnSelectingListener onSelectingListener;
    /**
     * Last row index each column's listener handled, and -1 until the first one. Because of the -1
     * start, the first endSelect on any row counts as a change.
     */
    private int tempProvinceIndex = -1;
    private int temCityIndex = -1;
    private int tempCounyIndex = -1;
    private static final int REFRESH_VIEW = 1;
    private DataAddress mAddressList;
    /**
     * city_map is keyed by province name and couny_map by city name. A city name that appears
     * under two provinces keeps only the county list that was put last.
     */
    private ArrayList<String> province_list = new ArrayList<String>();
    private HashMap<String, ArrayList<String>> city_map = new HashMap<String, ArrayList<String>>();
    private HashMap<String, ArrayList<String>> couny_map = new HashMap<String, ArrayList<String>>();
    private String provinceName = "";
    private String cityName = "";
    private String countryName = "";

    /**
     * The handler is created on the constructing thread's looper, so the selection callback runs
     * in a later message after endSelect has returned.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case REFRESH_VIEW: {
                if (onSelectingListener != null) {
                    onSelectingListener.selected(true);
                }
                break;
                }
            }
        };
    };

    public CityPicker(Context context) {
        super(context);
        this.context = context;
        getaddressinfo();
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getaddressinfo();
    }

    public CityPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        getaddressinfo();
    }

    /**
     * Returns the index of the exact match, or 0 when the list is null, the name is empty or
     * nothing matches. For ["A","B"], "B" gives 1 and "C" gives 0, so an unknown name selects the
     * first row.
     */
    private int getPosition(ArrayList<String> alist, String uitemname){
    	int position = 0;
    	if(alist==null || TextUtils.isEmpty(uitemname)) return position;
    	int count = alist.size();
    	for(int i=0; i<count; i++){
    		String name = alist.get(i);
    		if(uitemname.equals(name)) return i;
    	}
    	return position;
    }
    
    private void getaddressinfo() {
    	mAddressList = AddressDataHolder.getAddressData();
    	if (mAddressList==null || mAddressList.size() <= 0) {
	        // fall back to the bundled address list in assets
	        String assets_citys;
	        assets_citys = "";
	        try {
	            // Only IndexOutOfBoundsException is caught here; any other failure from reading
	            // the asset propagates out of the constructor.
	            assets_citys = new AssetUtils().readAssetText(context, "citys.json");
	        } catch (IndexOutOfBoundsException e) {
	        }
	        if (!TextUtils.isEmpty(assets_citys)) {
	            Gson gson = new Gson();
	            mAddressList = gson.fromJson(assets_citys, DataAddress.class);
	        } else {
	        	mAddressList = AddressDataHolder.getAddressData();
	        }
    	}
    	// This runs in every constructor, so the lists are filled before onFinishInflate reads
    	// them.
    	getPrivinceCityCountryData();
    }

    public String getCityName() {
    	// Reads the picker directly, so it is only usable after onFinishInflate has assigned
    	// cityPicker.
    	cityName = cityPicker.getSelectedText();
        return cityName;
    }

    public String getCountryName() {
    	countryName = countryPicker.getSelectedText();
        return countryName;
    }

    /**
     * Appends to province_list without clearing it, so each extra call adds the provinces again
     * and re-puts the same map keys.
     */
    public void getPrivinceCityCountryData() {
        if (mAddressList == null) {
            return;
        }
        for (int i = 0; i < mAddressList.size(); i++) {
        	DataPrivince pinfo = mAddressList.get(i);
        	if(pinfo==null) continue;
            province_list.add(pinfo.name);
            ArrayList<DataCity> citys = pinfo.city;
            // A province whose city list is null is still listed but gets no city_map entry, so
            // later lookups for it return null.
            if(citys==null) continue;
            int scitys = citys.size();
            ArrayList<String> only_citys = new ArrayList<String>();
            for (int j = 0; j < scitys; j++) {
            	DataCity cinfo  = citys.get(j);
            	if(cinfo==null) continue;
                only_citys.add(cinfo.name);
                ArrayList<DataArea> areas = cinfo.area;
                // A city with a null area list gets no couny_map entry, unlike a city with an
                // empty list, which maps to an empty list.
                if (areas==null){
                    continue;
                }
                int sareas = areas.size();
                ArrayList<String> only_areas = new ArrayList<String>();
                for (int m = 0; m < sareas; m++) {
                	DataArea ainfo = areas.get(m);
                	if(ainfo==null) continue;
                    only_areas.add(ainfo.name);
                }
                couny_map.put(cinfo.name, only_areas);
            }
            city_map.put(pinfo.name, only_citys);
        }

    }

    public String getPrivinceName() {
    	provinceName = provincePicker.getSelectedText();
        return provinceName;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // The initial fill needs at least one province that has at least one city; with empty data
        // province_list.get(0) throws.
        LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
        provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
        cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
        countryPicker = (ScrollerNumberPicker) findViewById(R.id.couny);
        provincePicker.setData(province_list);
        provincePicker.setDefault(0);
        cityPicker.setData(city_map.get(province_list.get(0)));
        cityPicker.setDefault(0);
        countryPicker.setData(couny_map.get(city_map.get(province_list.get(0)).get(0)));
        countryPicker.setDefault(0);
        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
            	if(text.equals("")){
            		return;
            	}
                // If the city picker shows empty text, this returns before storing the index or
                // notifying. The next selection of the same row is then treated as a change again.
                // A city without counties leaves the county picker empty, which does not stop it.
                if(tempProvinceIndex!=id){
                    String selectCity = cityPicker.getSelectedText();
                    if (selectCity == null || selectCity.equals("")) {
                        return;
                    }
                    // Loads the chosen province's cities, then the counties of its first city, so
                    // the lower columns always match the new row.
                    cityPicker.setData(city_map.get(province_list.get(id)));
                    cityPicker.setDefault(0);
                    countryPicker.setData(couny_map.get(city_map.get(province_list.get(id)).get(0)));
                    countryPicker.setDefault(0);
                    // Resets to the last row only when id is greater than the list size.
                    int metcitylist = Integer.valueOf(provincePicker.getListSize());
                    if(id>metcitylist){
                        provincePicker.setDefault(metcitylist-1);
                    }
                }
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

                if(temCityIndex!=id) {
                    String selectProvince = provincePicker.getSelectedText();
                    if (selectProvince == null || selectProvince.equals("")) {
                        return;
                    }
                    // The county list is looked up by the city text itself because couny_map is
                    // keyed by city name.
                    countryPicker.setData(couny_map.get(text));
                    countryPicker.setDefault(0);
                    int metdistrictlist = Integer.valueOf(cityPicker.getListSize());
                    if (id > metdistrictlist) {
                        cityPicker.setDefault(metdistrictlist - 1);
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
        countryPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("")) {
                    return;
                }
                // Changing the county column reloads nothing; it only checks that both upper
                // columns show text before recording the index.
                if(tempCounyIndex!=id){
                    String selectProvince = provincePicker.getSelectedText();
                    if (selectProvince == null || selectProvince.equals("")) {
                        return;
                    }
                    String seletedCity = cityPicker.getSelectedText();
                    if (seletedCity == null || seletedCity.equals("")) {
                        return;
                    }
                    int metcitylist = Integer.valueOf(countryPicker.getListSize());
                    if(id>metcitylist){
                        countryPicker.setDefault(metcitylist-1);
                    }
                }
                tempCounyIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }
    
    /**
     * Sets all three columns from names, for example to restore a saved address. Each position is
     * resolved on its own: an unknown province gives 0 and a null city list, so the city falls
     * back to row 0 as well. The counties, however, are looked up by cityName directly rather than
     * by the row actually shown.
     */
    public void updateAddress(String provinceName, String cityName,
			String couny) {
    	// Before inflation the pickers are null, so the call does nothing.
    	if(provincePicker == null || cityPicker == null || countryPicker == null){
    		return;
    	}
		int provincePosition = getPosition(province_list, provinceName);
		int cityPosition = getPosition(city_map.get(provinceName), cityName);
		int counyPosition = getPosition(couny_map.get(cityName), couny);
		provincePicker.setData(province_list);
		cityPicker.setData(city_map.get(province_list.get(provincePosition)));
        // Data is set for all columns before any setDefault, so each default index applies to the
        // new list.
        countryPicker.setData(couny_map.get(city_map.get(province_list.get(provincePosition)).get(cityPosition)));
		provincePicker.setDefault(provincePosition);
		cityPicker.setDefault(cityPosition);
		countryPicker.setDefault(counyPosition);
	}

    /**
     * selected is always called with true, once per REFRESH_VIEW message.
     */
    public interface OnSelectingListener {
        public void selected(boolean selected);
    }

}
