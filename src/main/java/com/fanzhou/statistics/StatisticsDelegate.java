package com.fanzhou.statistics;

/**
 * What the statistics module asks of the app.
 */
public interface StatisticsDelegate {
}
