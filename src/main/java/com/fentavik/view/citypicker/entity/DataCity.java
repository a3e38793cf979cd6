/*
 * Second-level address entry that holds its areas; toString returns only the name, so lists that
 * show objects show the city name.
 */
package com.fentavik.view.citypicker.entity;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 某个城市的所有地址
 * 
 */
public class DataCity extends BaseData {

	public ArrayList<DataArea> area;
	public int id;
	public String name;

	@Override
	public String toString() {
		return name;
	}
}
