/*
 * Carries a single message text, read through getMsg, and can be serialized.
 */
package com.lorrelor.wardah.model;

import java.io.Serializable;

public class Error implements Serializable {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
