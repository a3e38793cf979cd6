/*
 * Returns whole minutes from startTime to endTime, parsed as yyyy-MM-dd HH:mm, or 0 if either
 * fails to parse.
 */
package com.velmetia.multivideo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static long diffMinutes(String startTime,String endTime){
        long diffMinutes = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d1 = sdf.parse(endTime);
            Date d2 = sdf.parse(startTime);
            long diff = d1.getTime() - d2.getTime();
            // Division truncates; 09:15 to 10:45 gives 90, and an end before the start goes
            // negative.
            diffMinutes = diff/(60 * 1000);
            Logger.log("time,","startTime====="+startTime+"      endTime==="+endTime);
        } catch (Exception e) {
        }
        return diffMinutes;
    }
}
