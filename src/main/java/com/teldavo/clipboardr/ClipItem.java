package com.teldavo.clipboardr;

/**
 * Plain holder for one clip's text and timestamp, with no checks.
 */
public class ClipItem {
    long timestamp;
    String content;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
