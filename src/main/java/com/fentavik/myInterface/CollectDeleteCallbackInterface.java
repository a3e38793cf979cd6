/*
 * Plain Java callback, not a JavaScript bridge, that reports the list position a delete affected.
 */
package com.fentavik.myInterface;

/**
 * 收藏夹删除后回调
 */
public interface CollectDeleteCallbackInterface {

    void deleteCallback(int Position);
}
