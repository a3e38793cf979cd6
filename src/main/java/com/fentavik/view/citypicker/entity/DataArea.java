/*
 * Leaf address entry with an id and a name; toString yields only the name for display.
 */
package com.fentavik.view.citypicker.entity;

import com.ky.syntask.protocol.data.mode.BaseData;

public class DataArea extends BaseData {

	private static final long serialVersionUID = 250958231041468754L;

	public int id;
	public String name;

	@Override
	public String toString() {
		return name;
	}
}
