package com.ellaza.mapdal;

/**
 * 标记仅供SDK内部使用的类.
 */
public @interface Internal {
}
