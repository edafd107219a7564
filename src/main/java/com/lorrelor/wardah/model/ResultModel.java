/*
 * Generic envelope that Gson fills from API replies: a status string, a list of T read from the
 * "wardah" key, and an error object.
 */
package com.lorrelor.wardah.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultModel<T> implements Serializable{
    private String status ;
    /**
     * Gson uses the no-argument constructor, so a reply without "wardah" leaves this list empty,
     * while an explicit null sets it to null.
     */
    private List<T> wardah = new ArrayList<>();
    private Error error ;



    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<T> getWardah() {
        return wardah;
    }

    public void setWardah(List<T> wardah) {
        this.wardah = wardah;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }
}
