/*
 * One local image: its path, a pathUri string, and the selection flag that the grid toggles.
 */
package com.da.lon.wang.xlg.imgupload;

public class ImageInfo {

	public String path;

	public String pathUri;
	
	public boolean isSelected = false;
}
