package com.elnoren.mobile.module.fanya;

import com.elnoren.fanya.aphone.FanyaDelegate;

/**
 * 课程模块
 */
public class FanyaModule implements FanyaDelegate {
}
