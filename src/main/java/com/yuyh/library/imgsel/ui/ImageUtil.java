package com.yuyh.library.imgsel.ui;

/**
 * 按最大宽高缩小读取图片（ratio）：与应用的 im.utils.ImageUtil 是同一个类，放在图片选择库包下的名字
 */
public class ImageUtil extends com.example.administrator.bangya.im.utils.ImageUtil {
}
