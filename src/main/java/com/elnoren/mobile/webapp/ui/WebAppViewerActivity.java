package com.elnoren.mobile.webapp.ui;

/**
 * The web viewer for the app's own pages; shows the page named by the "webViewerParams" extra.
 */
public class WebAppViewerActivity extends WebAppCommonViewer {
}
