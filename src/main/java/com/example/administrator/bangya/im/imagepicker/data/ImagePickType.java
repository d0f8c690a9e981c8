/*
 * Lists the three picking modes that the picker screen checks to choose its behaviour.
 */
package com.example.administrator.bangya.im.imagepicker.data;

/**
 * 选图方式：只拍照、单选、多选
 */
public enum ImagePickType {
    ONLY_CAMERA, SINGLE, MULTI
}
