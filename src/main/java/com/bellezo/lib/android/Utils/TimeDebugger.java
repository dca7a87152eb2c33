/*
 * Records labelled timestamps after a base time and logs each one's elapsed time since the base
 * and since the previous point.
 */
package com.bellezo.lib.android.Utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TimeDebugger {
    private long base = 0;
    private List<Long> times;
    private List<String> tags;
    public TimeDebugger(){
        times = new ArrayList<>();
        tags = new ArrayList<>();
        reset();
    }
    /**
     * Points added later are measured from this moment, and all earlier points are dropped.
     */
    public void reset(){
        base = System.currentTimeMillis();
        times.clear();
        tags.clear();
    }
    public void addPoint(String tag){
        times.add(System.currentTimeMillis());
        tags.add(tag);
    }
    /**
     * Example: base 1000 with points at 1200 and 1500 logs time:200 from lastPoint:200, then
     * time:500 from lastPoint:300.
     */
    public void printTime(){
        Long lastPoint = base;
        for (int i = 0;i<times.size();i++){
            String text = "'"+tags.get(i)+"' "+
                    "time:"+(times.get(i)-base)+
                    " from lastPoint:"+(times.get(i)-lastPoint);
            lastPoint = times.get(i);
            Log.d(this.getClass().toString(),text);
        }
    }
}
