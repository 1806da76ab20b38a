/*
 * Holds one scanned image folder: its path, first image path, name and image count.
 */
package com.da.lon.wang.xlg.imgupload;

public class ImageFloder {
	/**
	 * 图片的文件夹路径
	 */
	public String dir;

	/**
	 * 第一张图片的路径
	 */
	public String firstImagePath;

	/**
	 * 文件夹的名称
	 */
	public String name;

	/**
	 * 图片的数量
	 */
	public int count;

}
