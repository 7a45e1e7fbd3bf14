/*
 * Static and process-wide; ImageGridActivity only reads it, never adds to it.
 */
package com.bm.doctor.pic;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的路径，选图界面据此标出已添加的图片
 */
public class Bimp {
	public static List<String> addedPaths = new ArrayList<String>();
}
