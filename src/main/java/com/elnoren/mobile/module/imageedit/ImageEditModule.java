package com.elnoren.mobile.module.imageedit;

import com.yjing.imageeditlibrary.a.a;

/**
 * 图片编辑模块
 */
public class ImageEditModule implements a {
}
