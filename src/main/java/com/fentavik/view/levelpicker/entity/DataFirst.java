/*
 * Top picker node: an id, a name and DataSecond children in city; toString shows the name.
 */
package com.fentavik.view.levelpicker.entity;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class DataFirst extends BaseData {
    public int id;
	public String name;
	public ArrayList<DataSecond> city;
	
	@Override
	public String toString() {
		return name;
	}
}
