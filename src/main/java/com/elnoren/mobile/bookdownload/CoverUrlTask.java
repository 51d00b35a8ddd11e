/*
 * Resolves a download or cover URL for a book id in the background from a saved DownloadRecord,
 * then hands the string, or null, to a callback once. doInBackground casts its parameters to
 * String[] and calls resolveDownloadUrl, which formats a detail request from the record and picks
 * a URL from the parsed list. setStore must be called before execute, and setCallback before the
 * result arrives, or the result is lost.
 */
package com.elnoren.mobile.bookdownload;

import com.elnoren.core.util.TextUtil;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.bookdownload.dao.DownloadRecordStore;
import com.elnoren.mobile.rss.RssJsonParser;
import com.fanzhou.ProtocolConfig;
import com.fanzhou.document.BookDetailUrlInfo;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CoverUrlTask extends MyAsyncTask{

    /**
     * Cleared after the first delivery in postResult.
     */
    private TaskCallback callback;
    
    private DownloadRecordStore store;
    
    @Override
    protected void onPostExecute(Object result) {
        postResult((String) result);
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        return resolveDownloadUrl((String[]) params);
    }

    /**
     * Precedence: an empty list returns the parser's big cover string; otherwise only the first
     * entry is used. A non-empty epub URL without EPUB_PREFIX returns null without trying the
     * download URL, which is read only when the epub URL is empty.
     */
    protected String resolveDownloadUrl(String... params) {
        String bookId = params[0];
        if (bookId == null || bookId.equals("") || store == null) {
            return null;
        }

        final DownloadRecord record = store.getRecord(bookId);
        if (record == null) {
            return null;
        }

        // 根据bookid获取壳book信息
        String detailUrl = String.format(ApiUrls.BOOK_DETAIL_URL, record.getDownloadId(), record.getSavePath(), record.getServiceType());

        List<BookDetailUrlInfo> urls = new ArrayList<BookDetailUrlInfo>();
        // The detail request is formatted from the record's downloadId, savePath and serviceType
        // in that order; the parser fills urls and returns the big cover string.
        String bigCover = RssJsonParser.parseBookDetailUrls(detailUrl, urls);
        if(urls.size() > 0){
            BookDetailUrlInfo urlInfo = urls.get(0);
            if(urlInfo != null){
                String url = urlInfo.getEpuburl();
                if(!TextUtil.isEmpty(url)){
                    if (url.startsWith(ProtocolConfig.EPUB_PREFIX)) {
                        // replace strips every occurrence of the prefix, not only a leading one.
                        return encodeCoverUrl(url.replace(ProtocolConfig.EPUB_PREFIX, ""));
                    }
                }else{
                    url = urlInfo.getDownurl();
                    if(!TextUtil.isEmpty(url)){
                        if (url.startsWith(ProtocolConfig.DOWNLOAD_PREFIX)) {
                            return encodeCoverUrl(url.replace(ProtocolConfig.DOWNLOAD_PREFIX, ""));
                        }
                    }
                }
            }
        }else{
           return bigCover;
        }
        return null;
    }

    /**
     * Only the text after the last coverurl= is encoded, with GB2312, including any later
     * parameters. Example: p?coverurl=a b becomes p?coverurl=a+b; a string without the marker
     * comes back unchanged.
     */
    protected String encodeCoverUrl(String coverUrl) {
        String endWith = "coverurl=";
        int index = coverUrl.lastIndexOf(endWith);
        if (index == -1) {
            return coverUrl;
        }

        int total = coverUrl.length();
        int startIndex = index + endWith.length();
        String front = coverUrl.substring(0, startIndex);
        String bookCover = coverUrl.substring(startIndex, total);
        StringBuffer buff = new StringBuffer(front);
        String curl = null;
        try {
            curl = URLEncoder.encode(bookCover, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        buff.append(curl);
        return buff.toString();
    }
    
    public TaskCallback getCallback() {
        return callback;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * super.onPostExecute runs before the callback; clearing the callback means a second call
     * delivers nothing.
     */
    protected void postResult(String result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onPostExecute(result);
        }
        callback = null;
    }

    public DownloadRecordStore getStore() {
        return store;
    }

    public void setStore(DownloadRecordStore store) {
        this.store = store;
    }
    
    
}
