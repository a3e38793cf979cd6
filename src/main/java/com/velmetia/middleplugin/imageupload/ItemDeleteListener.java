/*
 * Notified after an image cell is removed, with its former grid position.
 */
package com.velmetia.middleplugin.imageupload;

/**
 * def
 *          item被删除时回调，index是第几个
 */
public interface ItemDeleteListener {
    void onItemDelete(int index);
}
