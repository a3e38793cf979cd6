/*
 * Leaf picker node with an id and a name; toString returns the name.
 */
package com.fentavik.view.levelpicker.entity;

import com.ky.syntask.protocol.data.mode.BaseData;

public class DataThird extends BaseData {
    public int id;
	public String name;
	@Override
	public String toString() {
		return name;
	}
	
	
}
