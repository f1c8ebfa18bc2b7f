package com.example.tools;

/**
 * Element type of AdPics' image-type list; nothing reads or fills it.
 */
public class ImageIdType {
}
