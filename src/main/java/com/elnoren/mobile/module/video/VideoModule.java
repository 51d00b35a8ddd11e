package com.elnoren.mobile.module.video;

import com.elnoren.video.VideoDelegate;

/**
 * 视频模块
 */
public class VideoModule implements VideoDelegate {
}
