/* Stand-in for the unpublished photo-picker module's (com.king.photo) shared selection: the images picked so far and
 * a counter the screens use while showing them. */
package com.king.photo.util;

import java.util.ArrayList;

public class Bimp {
    public static int max = 0;
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();
    public static ArrayList<ImageItem> tempSelectBitmaps = new ArrayList<>();
}
