// Stand-in for the engine runtime's JSON error: plain, called members only.
package com.deepe.core.json;

public class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }
}
