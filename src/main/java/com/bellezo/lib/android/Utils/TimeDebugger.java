package com.bellezo.lib.android.Utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Records named timestamps and logs each one's offset from the last reset and from the previous
 * point.
 */
public class TimeDebugger {
    private long base = 0;
    private List<Long> t;
    private List<String> s;
    public TimeDebugger(){
        t = new ArrayList<>();
        s = new ArrayList<>();
        reset();
    }
    public void reset(){
        base = System.currentTimeMillis();
        t.clear();
        s.clear();
    }
    public void addPoint(String tag){
        t.add(System.currentTimeMillis());
        s.add(tag);
    }
    /**
     * Example: base 1000, points at 1050 and 1120 log "time:50 from lastPoint:50" and "time:120
     * from lastPoint:70".
     */
    public void printTime(){
        Long lastPoint = base;
        for (int i = 0;i<t.size();i++){
            String text = "'"+s.get(i)+"' "+
                    "time:"+(t.get(i)-base)+
                    " from lastPoint:"+(t.get(i)-lastPoint);
            lastPoint = t.get(i);
            Log.d(this.getClass().toString(),text);
        }
    }
}
