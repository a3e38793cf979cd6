/*
 * A process-wide static slot for the province, city and district data. setPlaces stores it and
 * getAddressData reads it; the getter returns null until the first set.
 */
package com.fentavik.utils;

import com.fentavik.view.citypicker.entity.DataAddress;

/**
 * 省市区数据的内存缓存：启动页从服务器取得后放入，城市/区域选择器从这里读取
 */
public class AddressDataHolder {

    /**
     * volatile, so a value stored on one thread is seen by readers on other threads.
     */
    private static volatile DataAddress addressData;

    public static DataAddress getAddressData() {
        return addressData;
    }

    public static void setPlaces(DataAddress places) {
        addressData = places;
    }
}
