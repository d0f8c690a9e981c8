/*
 * Declares an empty class with no fields or methods.
 */
package com.example.administrator.bangya.im.utils;

public class ImGlideModule {
}
