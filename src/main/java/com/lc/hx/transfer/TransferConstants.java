/*
 * Holds the numeric codes of the client's SIP message protocol: full message types, the two-digit
 * prefixes that TransferClient.dispatchMessages switches on, and event and result codes. Messages
 * are routed by the first two characters of their type string, so each MSG_ value falls under the
 * TYPE_ prefix that matches its first two digits.
 */
package com.lc.hx.transfer;

public class TransferConstants {
    /**
     * TransferClient compares types as string literals such as "5051" and "5060" rather than
     * through these fields, so changing a value here does not change that comparison.
     */
    public static final int MSG_5050 = 5050;
    /**
     * A pushed batch that holds this type is not dispatched; TransferClient queues a full offline
     * sync instead.
     */
    public static final int MSG_5051 = 5051;
    public static final int MSG_5024 = 5024;
    public static final int MSG_5025 = 5025;
    public static final int MSG_5026 = 5026;

    public static final int MSG_5041 = 5041;

    /**
     * Grouped under prefix 50 and handed to MessageManager with the other 50 types, but never
     * saved through MessageRepository.
     */
    public static final int MSG_5060 = 5060;

    /**
     * 5110 and 5120 start with 51, so dispatchMessages routes them to SvgService.notifyMessages,
     * not to MessageManager.
     */
    public static final int MSG_5110 = 5110;
    public static final int MSG_5120 = 5120;

    public static final int MSG_6010 = 6010;
    public static final int MSG_6020 = 6020;
    public static final int MSG_6021 = 6021;
    public static final int MSG_6022 = 6022;

    /**
     * Types starting with 80 reach GroupSyncManager.dispatchMessages as one list per dispatch
     * call.
     */
    public static final int MSG_8010 = 8010;
    public static final int MSG_8011 = 8011;
    public static final int MSG_8012 = 8012;

    public static final int MSG_8020 = 8020;
    public static final int MSG_8021 = 8021;

    public static final int MSG_8031 = 8031;
    public static final int MSG_8032 = 8032;
    public static final int MSG_8051 = 8051;
    public static final int MSG_8052 = 8052;
    public static final int MSG_8053 = 8053;
    /**
     * 8210 to 8214 start with 82, so they go to FriendService.dispatchMessages.
     */
    public static final int MSG_8210 = 8210;
    public static final int MSG_8211 = 8211;
    public static final int MSG_8212 = 8212;

    /**
     * Prefix for types starting with 20, handled by the message sender.
     */
    public static final int TYPE_20 = 20;
    public static final int MSG_3333 = 3333;
    public static final int MSG_3334 = 3334;
    public static final int MSG_3335 = 3335;
    public static final int MSG_3336 = 3336;
    public static final int MSG_3337 = 3337;
    public static final int MSG_3338 = 3338;
    public static final int MSG_3339 = 3339;
    public static final int MSG_3340 = 3340;
    public static final int MSG_3341 = 3341;

    public static final int MSG_3342 = 3342;


    public static final int MSG_3343 = 3343;

    public static final int MSG_3344 = 3344;

    public static final int MSG_3345 = 3345;

    public static final int MSG_3346 = 3346;
    public static final int MSG_3347 = 3347;
    public static final int MSG_3348 = 3348;

    public static final int MSG_3349 = 3349;
    public static final int MSG_3350 = 3350;
    public static final int MSG_3351 = 3351;
    public static final int MSG_3352 = 3352;
    public static final int MSG_3353 = 3353;

    /**
     * 3390 and 3391 share the 33 prefix and so follow the same meeting routing as the 33xx block
     * below.
     */
    public static final int MSG_3390 = 3390;
    public static final int MSG_3391 = 3391;

    public static final int MSG_8213 = 8213;
    public static final int MSG_8214 = 8214;

    /**
     * 33xx types are routed to the mpty manager or onMeetingMessages and are never saved by
     * dispatchMessages.
     */
    public static final int MSG_3300 = 3300;
    public static final int MSG_3310 = 3310;
    public static final int MSG_3311 = 3311;
    public static final int MSG_3312 = 3312;
    public static final int MSG_3313 = 3313;
    public static final int MSG_3314 = 3314;
    public static final int MSG_3315 = 3315;
    public static final int MSG_3316 = 3316;
    public static final int MSG_3317 = 3317;
    public static final int MSG_3318 = 3318;
    public static final int MSG_3319 = 3319;
    public static final int MSG_3320 = 3320;
    public static final int MSG_3321 = 3321;
    public static final int MSG_3322 = 3322;
    public static final int MSG_3323 = 3323;
    public static final int MSG_3324 = 3324;
    public static final int MSG_3325 = 3325;
    public static final int MSG_3326 = 3326;

    public static final int MSG_3327 = 3327;
    public static final int MSG_3328 = 3328;
    public static final int MSG_3329 = 3329;
    public static final int MSG_3330 = 3330;
    public static final int MSG_3331 = 3331;
    public static final int MSG_3332 = 3332;

    /**
     * The TYPE_ values serve as case labels in dispatchMessages, so they must stay compile-time
     * constants with distinct values. A group is routed only when Integer.parseInt of its prefix
     * equals one of them, so "50" gives 50 and matches TYPE_50. Messages of type 50 from other
     * senders must also pass the group-block check and be saved before MessageManager receives
     * them.
     */
    public static final int TYPE_50 = 50;
    public static final int TYPE_51 = 51;
    public static final int TYPE_60 = 60;
    public static final int TYPE_80 = 80;
    public static final int TYPE_82 = 82;
    public static final int TYPE_33 = 33;


    public static final int EVENT_2001 = 2001;
    public static final int EVENT_2002 = 2002;
    public static final int EVENT_2003 = 2003;
    public static final int EVENT_2004 = 2004;
    public static final int EVENT_2005 = 2005;

    public static final int CODE_5001 = 5001;
    public static final int CODE_5010 = 5010;
    public static final int CODE_5011 = 5011;
    public static final int CODE_5012 = 5012;
    public static final int CODE_5013 = 5013;
    public static final int CODE_5014 = 5014;
    public static final int CODE_5015 = 5015;
    public static final int CODE_5016 = 5016;
    public static final int CODE_5020 = 5020;
    public static final int CODE_5021 = 5021;
    public static final int CODE_5022 = 5022;
    public static final int CODE_5023 = 5023;
    public static final int CODE_5030 = 5030;
    public static final int CODE_5040 = 5040;
}
