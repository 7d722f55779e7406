package com.teldavo.clipboardr;

/**
 * Plain holder for one clip's row id and text, with no checks.
 */
public class ClipItem {
    long id;
    String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
