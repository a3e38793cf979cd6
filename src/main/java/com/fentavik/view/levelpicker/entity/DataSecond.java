/*
 * Middle picker node: an id, a name and DataThird children in area; toString shows the name.
 */
package com.fentavik.view.levelpicker.entity;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class DataSecond extends BaseData {
    public int id;
	public String name;
	public ArrayList<DataThird> area;
	
	@Override
	public String toString() {
		return name;
	}
}
