/*
 * Converts a millisecond difference into whole counts of one time unit, or into a countdown string
 * of days, 天, then HH:mm:ss. Every method is static and stateless, and each one divides by one of
 * the millisecond constants, so every result truncates toward zero.
 */
package com.rentabex.belmeza.activities.zq;

/** 
 * 将两个date类型的差异化转换为字符串各种形式 
 *  
 */  
public class Djs {
    /** 秒级 */  
    private static final long secondLevelValue = 1000L;  
    /** 分级 */  
    private static final long minuteLevelValue = 60000L;  
    /** 小时级 */  
    private static final long hourLevelValue = 3600000L;  
    /** 天级 */  
    private static final long dayLevelValue = 86400000L;  
    /** 月级 */  
    private static final long monthLevelValue = dayLevelValue * 30;  
    /** 年级 */  
    private static final long yearLevelValue = dayLevelValue * 365;  
  
    /** 
     * 年单位 
     */  
    public static int getYear(long difference) {  
        // A year is counted as a flat 365 days with no leap days, and the int cast drops any
        // remainder.
        return (int) (difference / yearLevelValue);  
    }  
  
    /** 
     * 月单位 
     */  
    public static int getMonth(long difference) {  
        // A month is fixed at 30 days, so 2592000000 ms gives 1 and anything less gives 0.
        return (int) (difference / monthLevelValue);  
    }  
  
    /** 
     * 日单位 
     */  
    public static int getDay(long difference) {  
        return (int) (difference / dayLevelValue);  
    }  
  
    /** 
     * 小时单位 
     */  
    public static int getHour(long difference) {  
        return (int) (difference / hourLevelValue);  
    }  
  
    /** 
     * 分钟单位 
     */  
    public static int getMinute(long difference) {  
        return (int) (difference / minuteLevelValue);  
    }  
  
    /** 
     * 秒单位 
     */  
    public static int getSecond(long difference) {  
        return (int) (difference / secondLevelValue);  
    }
    /**
     * 得到天数,小时,分钟,秒
     * */
    public static String getDifference(long difference) {
    	// Days, hours, minutes and seconds are taken off in turn, each from what the larger units
    	// left; day*dayLevelValue is computed as a long. Example: 90061000 ms gives day 1,
    	// remainder 3661000, hour 1, remainder 61000, minute 1, second 1.
    	int day = (int) (difference / dayLevelValue);
    	int hour = (int) ((difference-day*dayLevelValue) / hourLevelValue);
    	int minute = (int) ((difference-day*dayLevelValue-hour*hourLevelValue) / minuteLevelValue);
    	int second = (int) ((difference-day*dayLevelValue-hour*hourLevelValue-minute*minuteLevelValue)/secondLevelValue);
    	String times = null;
    	// The eight branches pad each of hour, minute and second below 10 to two digits while the
    	// day stays unpadded, so the example yields "1天01:01:01".
    	if (hour>=10) {
    		if (minute>=10) {
    			if (second>=10) {
    				times = day+"天"+hour+":"+minute+":"+second;
				}else {
					times = day+"天"+hour+":"+minute+":"+"0"+second;
				}
    			
			}else {
				if (second>=10) {
					times = day+"天"+hour+":"+"0"+minute+":"+second;
				}else {
					times = day+"天"+hour+":"+"0"+minute+":"+"0"+second;
				}
			}
		}else {
			if (minute>=10) {
				if (second>=10) {
					times = day+"天"+"0"+hour+":"+minute+":"+second;
				}else {
					times = day+"天"+"0"+hour+":"+minute+":"+"0"+second;
				}
				
			}else {
				if (second>=10) {
					times = day+"天"+"0"+hour+":"+"0"+minute+":"+second;
				}else {
					times = day+"天"+"0"+hour+":"+"0"+minute+":"+"0"+second;
				}
			}
		}
    	return times;
    	}  
}
