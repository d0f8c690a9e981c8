package com.yuyh.library.imgsel.ui;

/**
 * 图片水印（drawTextToRightBottom 等）：与应用的 utils.ImageUtilpint 是同一个类，放在图片选择库包下的名字
 */
public class ImageUtilpint extends com.example.administrator.bangya.utils.ImageUtilpint {
}
