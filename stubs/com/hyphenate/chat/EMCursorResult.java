// Stand-in for the chat SDK's cursor page: plain, called members only. The cursor fetches the next
// page; it is null after the last one.
package com.hyphenate.chat;

import java.util.List;

public class EMCursorResult<T> {

    private final String cursor;
    private final List<T> data;

    EMCursorResult(String cursor, List<T> data) {
        this.cursor = cursor;
        this.data = data;
    }

    public String getCursor() {
        return cursor;
    }

    public List<T> getData() {
        return data;
    }
}
