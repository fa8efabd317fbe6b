package com.lc.hx.choice.callback;

import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.Comparator;

/**
 * Orders meeting users by first letter. This is a raw Comparator, so any element that is not an
 * HxMeetingUser throws ClassCastException.
 */
public class MeetingUserComparator implements Comparator {
    @Override
    public int compare(Object o, Object o1) {
        return compareFirstLetter((HxMeetingUser) o, ((HxMeetingUser) o1));
    }

    /**
     * A null letter on a sorts first, unless b's is null too, when they are equal. A null letter on b puts a
     * after it. When the letters differ, "☆" on either side sorts first and "#" on either side sorts last.
     */
    public int compareFirstLetter(HxMeetingUser a, HxMeetingUser b){
        int result = -1;
        if(a.getFirstLetter() != null){
            if(b.getFirstLetter() == null) {
                result = 1;
            }else{
                result = a.getFirstLetter().compareTo(b.getFirstLetter());
                if(result != 0){
                    if("☆".equals(a.getFirstLetter())){
                        result = -1;
                    }
                    else if("☆".equals(b.getFirstLetter())){
                        result = 1;
                    }
                    else if("#".equals(a.getFirstLetter())){
                        result = 1;
                    }
                    else if("#".equals(b.getFirstLetter())){
                        result = -1;
                    }
                }
            }
        }else if(b.getFirstLetter() == null){
            result = 0;
        }
        return result;
    }
}
