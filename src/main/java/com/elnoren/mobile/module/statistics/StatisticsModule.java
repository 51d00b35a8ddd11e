package com.elnoren.mobile.module.statistics;

import com.fanzhou.statistics.StatisticsDelegate;

/**
 * 统计模块
 */
public class StatisticsModule implements StatisticsDelegate {
}
