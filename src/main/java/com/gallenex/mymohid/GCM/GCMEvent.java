/*
 * Holds a message string and an integer index, both replaceable through setters; the index starts
 * at 0 until setIdx changes it.
 */
package com.gallenex.mymohid.GCM;

public class GCMEvent {

    private String data;
    private int idx = 0;

    public GCMEvent(String data){
        this.data = data;
    }

    public String getData() {
        return data;
    }
    public void setData(String d){
        this.data = d;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }
}
