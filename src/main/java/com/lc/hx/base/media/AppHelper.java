/*
 * Static helpers grouped by task: snapshotting a view, formatting dates, clock times and
 * durations, scrolling a RecyclerView, opening date and date-time wheel pickers, and launching the
 * media selector and the system file picker. Others build server URLs from keys, load avatars from
 * those URLs, highlight keywords and place phone calls. The class has no fields, so every call is
 * independent of the others. Many methods are thin wrappers: picker entry points fill in a default
 * range, avatar loaders fill in a default placeholder, and the avatar loaders call the URL
 * builders to turn a key into an address.
 */
package com.lc.hx.base.media;

import android.Manifest;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.qqtheme.framework.widget.WheelView;

import com.lc.common.util.DateUtils;
import com.lc.common.util.DensityUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.AppConfig;
import com.lc.hx.R;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.media.MediaSelector;
import com.lc.hx.media.util.MediaTypeUtils;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.transfer.TransferClient;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 应用辅助类
 */
public class AppHelper {
    // ===================== 视图截图 =====================

    public static Bitmap viewToBitmap(View view) {
        // The bitmap is copied out of the drawing cache before the cache is disabled, because
        // disabling it discards the cached bitmap; the caller gets a copy that stays valid
        // afterwards.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    // ===================== 日期格式化 =====================

    public static String getDefaultLabel() {
        // Formats the date for the fixed offset 59; the int literal selects the date-formatting
        // overload, not the String parser below.
        return getLabelById(59);
    }

    /**
     * Gets a Date from DateUtils.getDateByOffset and renders it in DateUtils.DEFAULT_PATTERN.
     */
    public static String getLabelById(int id) {
        return DateUtils.format(DateUtils.getDateByOffset(id), DateUtils.DEFAULT_PATTERN);
    }

    /**
     * 消息、通知的类型串（如 "5010"、"8052"）对应的标签号；不是数字的类型为 0，各处按未知类型处理
     */
    public static int getLabelById(String type) {
        // Surrounding spaces are trimmed, so " 42 " gives 42; a null type throws inside trim and
        // is caught, also giving 0.
        try {
            return Integer.parseInt(type.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    // ===================== RecyclerView =====================

    public static void scrollToPositionTop(int position, RecyclerView recyclerView) {
        // Needs a LinearLayoutManager or a subclass, or the cast fails. Offset 0 puts the item at
        // the top edge, whereas scrollToPosition below only scrolls far enough to bring it into
        // view.
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        lm.scrollToPositionWithOffset(position, 0);
    }

    public static void scrollToPosition(int position, RecyclerView recyclerView) {
        recyclerView.scrollToPosition(position);
    }

    // ===================== 日期选择器 =====================

    public static void pickDate(Activity activity, cn.qqtheme.framework.b.c_2.d callback) {
        pickDateAt(activity, new Date(), callback);
    }

    /**
     * Builds both bounds in one reused Calendar; c.set does not touch milliseconds, which keep the
     * current time's value.
     */
    public static void pickDateAt(Activity activity, Date selectedDate, cn.qqtheme.framework.b.c_2.d callback) {
        Calendar c = Calendar.getInstance();
        c.set(1970, 1, 1, 0, 0, 0);
        Date min = c.getTime();
        c.set(2025, 11, 11, 23, 59, 59);
        Date max = c.getTime();
        pickDateRange(activity, selectedDate, min, max, callback);
    }

    /**
     * Only the year, month and day of each Date are used, so any time of day is ignored.
     */
    public static void pickDateRange(Activity activity, Date selectedDate, Date minDate, Date maxDate,
                                     cn.qqtheme.framework.b.c_2.d callback) {
        // Each Date is loaded into the same Calendar in turn; Calendar months start at 0, so the
        // +1 passes 1 to 12. For example, a March date has MONTH 2 and is passed as 3.
        cn.qqtheme.framework.b.c_2 picker = new cn.qqtheme.framework.b.c_2(activity, 0);
        Calendar c = Calendar.getInstance();
        c.setTime(minDate);
        picker.c(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        c.setTime(maxDate);
        picker.d(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        c.setTime(selectedDate);
        picker.e(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        WheelView.a_2 offset = new WheelView.a_2();
        offset.a(0f);
        offset.c(Color.parseColor("#dedede"));
        picker.a(offset);
        picker.a(callback);
        picker.a(true);
        picker.b(false);
        picker.l(R.style.AnimationDialog);
        picker.t();
    }

    public static void pickDateTime(Activity activity, cn.qqtheme.framework.b.d.g callback) {
        pickDateTimeAt(activity, new Date(), callback);
    }

    public static void pickDateTimeAt(Activity activity, Date selectedDate, cn.qqtheme.framework.b.d.g callback) {
        Calendar c = Calendar.getInstance();
        c.set(1970, 1, 1, 0, 0, 0);
        Date min = c.getTime();
        c.set(2025, 11, 11, 23, 59, 59);
        Date max = c.getTime();
        pickDateTimeRange(activity, selectedDate, min, max, callback);
    }

    /**
     * Like pickDateRange, but the hour and minute of both bounds and of the selected value are
     * passed as well.
     */
    public static void pickDateTimeRange(Activity activity, Date selectedDate, Date minDate, Date maxDate,
                                         cn.qqtheme.framework.b.d.g callback) {
        cn.qqtheme.framework.b.d picker = new cn.qqtheme.framework.b.d(activity, 3);
        Calendar c = Calendar.getInstance();
        // The Calendar holds minDate for both the date read and the time read below and moves to
        // maxDate only after them; reordering these calls would mix fields from two different
        // dates.
        c.setTime(minDate);
        picker.f(Color.parseColor("#1b1b1b"));
        picker.a(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        picker.c(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        c.setTime(maxDate);
        picker.b(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        picker.d(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        picker.a(callback);
        // selectedDate is read only by the five-argument call below, with its month shifted to
        // 1-based like the bounds.
        c.setTime(selectedDate);
        WheelView.a_2 offset = new WheelView.a_2();
        offset.a(0f);
        offset.c(Color.parseColor("#dedede"));
        picker.a(offset);
        picker.a(
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE));
        picker.a(true);
        picker.b(false);
        picker.l(R.style.AnimationDialog);
        picker.t();
    }

    // ===================== 类型转换 =====================

    public static int parseIntOrDefault(String value) {
        // Returns -1 for null or for any text Integer.parseInt rejects, including text with
        // surrounding spaces, since nothing is trimmed here. Because "-1" also parses to -1, a
        // caller cannot tell that input from a failure.
        try {
            if (value != null) {
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Same rules as parseIntOrDefault for long values: null, unparseable text or padded text give
     * -1L.
     */
    public static long parseLongOrDefault(String value) {
        try {
            if (value != null) {
                return Long.parseLong(value);
            }
        } catch (Exception e) {
        }
        return -1L;
    }

    // ===================== 时长格式化 =====================

    public static String formatDurationHms(long milliseconds) {
        // Integer division drops leftover milliseconds. The hour field appears only once a whole
        // hour has passed and is not wrapped at 24, and each field under 10 gets a leading zero.
        // For example, 3,725,000 ms is 3725 s, giving hour 1, minute 2 and second 5, so
        // "01:02:05", while 65,000 ms gives "01:05".
        long totalSec = milliseconds / 1000;
        StringBuilder sb = new StringBuilder();
        long sec = totalSec % 60;
        long min = (totalSec / 60) % 60;
        long hour = totalSec / 3600;

        if (hour > 0) {
            if (hour < 10) {
                sb.append("0").append(hour).append(":");
            } else {
                sb.append("").append(hour).append(":");
            }
        }

        if (min < 10) {
            sb.append("0").append(min).append(":");
        } else {
            sb.append("").append(min).append(":");
        }

        if (sec < 10) {
            sb.append("0").append(sec);
        } else {
            sb.append("").append(sec);
        }

        return sb.toString();
    }

    // ===================== 列表滚动 =====================

    public static boolean isScrolledToEnd(RecyclerView recyclerView) {
        // Returns true only when at least one child is laid out, the last visible position is the
        // adapter's last item, and scrolling has stopped. With 20 items, last visible 19 and an
        // idle state the result is true, but a fling still settling gives false. An empty list
        // gives false because it has no children.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int scrollState = recyclerView.getScrollState();

        if (visibleCount > 0 && lastVisible == (totalCount - 1) && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        }
        return false;
    }

    // ===================== 时间描述 =====================

    public static String formatDurationChinese(long seconds) {
        // Builds the text from seconds upward, inserting larger units at the front and leaving out
        // any unit that is zero. For 3725: 3725 % 60 = 5 gives "5秒", 3725 / 60 % 60 = 2 prepends
        // "2分", and 3725 / 3600 = 1 prepends "1小时", so the result is "1小时2分5秒". An input of 3600
        // gives "1小时" and 0 gives an empty string.
        long minutes = 60;
        long hours = minutes * 60;

        long totalSec = seconds % minutes;
        StringBuilder sb = new StringBuilder();
        if (totalSec > 0) {
            sb.append(totalSec).append("秒");
        }

        totalSec = seconds / minutes;
        long currentUnit = totalSec % minutes;
        if (currentUnit > 0) {
            sb.insert(0, currentUnit + "分");
        }

        totalSec = seconds / hours;
        if (totalSec > 0) {
            sb.insert(0, totalSec + "小时");
        }

        return sb.toString();
    }

    public static String formatClock(long milliseconds) {
        // Unlike formatDurationHms, the hour is always shown with two digits and wraps at 24, so
        // the result reads as a time of day. For example, 90,061,000 ms is 90061 s, giving second
        // 1, minute 1501 % 60 = 1 and hour 25 % 24 = 1, so "01:01:01".
        long totalSec = milliseconds / 1000;
        StringBuilder sb = new StringBuilder();
        long sec = totalSec % 60;
        long min = (totalSec / 60) % 60;
        long hour = (totalSec / 60 / 60) % 24;

        if (hour < 10) {
            sb.append("0").append(hour).append(":");
        } else {
            sb.append(hour).append(":");
        }

        if (min < 10) {
            sb.append("0").append(min).append(":");
        } else {
            sb.append(min).append(":");
        }

        if (sec < 10) {
            sb.append("0").append(sec);
        } else {
            sb.append(sec);
        }

        return sb.toString();
    }

    public static String getDayPeriod(Date date) {
        // Buckets the hour of day in the default time zone: 0–6 gives 凌晨, 7–11 gives 上午, 12–17
        // gives 下午 and 18 onward gives 晚上. So 06:59 is 凌晨 and 07:00 is 上午.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour <= 6) return "凌晨";
        if (hour > 6 && hour <= 11) return "上午";
        if (hour > 11 && hour <= 17) return "下午";
        if (hour > 17 && hour <= 24) return "晚上";
        return "";
    }

    // ===================== 相对日期显示 =====================

    public static String formatDate(Date date) {
        return formatDateRelative(date, DateUtils.DATE_PATTERN);
    }

    public static String formatDateRelative(Date date, String weekFormat) {
        // Compares calendar fields, not elapsed time, and checks in this order. The same day as
        // now gives an empty string and the previous calendar day gives 昨天. Anything at or after
        // DateUtils.getWeekStart() gives 周 plus the weekday name, and anything earlier is
        // formatted with weekFormat.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int weekday = c.get(Calendar.DAY_OF_WEEK);

        c.setTime(new Date());
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);
        int curDay = c.get(Calendar.DAY_OF_MONTH);

        String result = "";

        if (year == curYear && month == curMonth && day == curDay) {
            // 今天
        } else {
            // Steps the Calendar, which still holds now, back one day, so month and year
            // boundaries roll over correctly.
            c.add(Calendar.DAY_OF_MONTH, -1);
            int yYear = c.get(Calendar.YEAR);
            int yMonth = c.get(Calendar.MONTH);
            int yDay = c.get(Calendar.DAY_OF_MONTH);
            if (year == yYear && month == yMonth && day == yDay) {
                result = "昨天";
            } else {
                Date monday = DateUtils.getWeekStart();
                // Compared in milliseconds with the instant getWeekStart returns; the weekday name
                // comes from the target date's own DAY_OF_WEEK read above.
                if (date.getTime() >= monday.getTime()) {
                    result = "周" + DateUtils.getWeekdayName(weekday);
                } else {
                    result = DateUtils.format(date, weekFormat);
                }
            }
        }
        return result;
    }

    // ===================== 媒体选择器快捷方法 =====================

    public static void pickSingleImage(Activity activity, MediaItem media, int requestCode) {
        // Square aspect with a 500 by 500 crop size, started through startPictureCut on the
        // supplied media item.
        MediaSelector.from(activity)
                .create(MediaTypeUtils.imageType())
                .setMaxCount(1)
                .setAspectRatio(1, 1)
                .setCropSize(500, 500)
                .startPictureCut(media, requestCode);
    }

    public static void pickImagesMultiple(Activity activity, int requestCode) {
        // Differs from pickCroppedImage only in passing aspect 0 by 0 and setting no crop size.
        MediaSelector.from(activity)
                .create(MediaTypeUtils.imageType())
                .setMaxCount(1)
                .setAspectRatio(0, 0)
                .startPictureSelector(requestCode);
    }

    public static void pickCroppedImage(Activity activity, int requestCode) {
        // Same settings as pickSingleImage, but started through startPictureSelector rather than
        // with a given item.
        MediaSelector.from(activity)
                .create(MediaTypeUtils.imageType())
                .setMaxCount(1)
                .setAspectRatio(1, 1)
                .setCropSize(500, 500)
                .startPictureSelector(requestCode);
    }

    public static void pickMedia(Activity activity, int requestCode) {
        // Up to 9 items of all media types with preview on; pickMediaNoCrop builds the identical
        // chain.
        MediaSelector.from(activity)
                .create(MediaTypeUtils.allTypes())
                .setMaxCount(9)
                .setAspectRatio(0, 0)
                .setPreview(true)
                .startPictureSelector(requestCode);
    }

    public static void pickMediaFromFragment(Fragment fragment, int requestCode) {
        // Same settings as pickMedia, with the selector built from a Fragment;
        // pickMediaFragmentSized builds the identical chain.
        MediaSelector.from(fragment)
                .create(MediaTypeUtils.allTypes())
                .setMaxCount(9)
                .setAspectRatio(0, 0)
                .setPreview(true)
                .startPictureSelector(requestCode);
    }

    public static void pickSingleImageNoPreview(Activity activity, int requestCode) {
        // Like pickImagesMultiple, but with preview explicitly off.
        MediaSelector.from(activity)
                .create(MediaTypeUtils.imageType())
                .setMaxCount(1)
                .setAspectRatio(0, 0)
                .setPreview(false)
                .startPictureSelector(requestCode);
    }

    public static void pickMediaNoCrop(Activity activity, int requestCode) {
        MediaSelector.from(activity)
                .create(MediaTypeUtils.allTypes())
                .setMaxCount(9)
                .setAspectRatio(0, 0)
                .setPreview(true)
                .startPictureSelector(requestCode);
    }

    public static void pickMediaFragmentSized(Fragment fragment, int requestCode) {
        MediaSelector.from(fragment)
                .create(MediaTypeUtils.allTypes())
                .setMaxCount(9)
                .setAspectRatio(0, 0)
                .setPreview(true)
                .startPictureSelector(requestCode);
    }

    // ===================== 文件工具 =====================

    public static boolean isFileMissing(String path) {
        return !fileExists(path);
    }

    public static boolean fileExists(String path) {
        // Short-circuits on a null or empty path before touching the file system; exists() is also
        // true for a directory.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static String passThrough(String value) {
        return value;
    }

    // ===================== URL 构建 =====================

    public static String buildAvatarUrl(String avatarKey) {
        // A null or empty key gives "" rather than a bare base URL, so callers can test the result
        // with TextUtils.isEmpty. The key is appended as it is, with no encoding.
        return !TextUtils.isEmpty(avatarKey)
                ? AppConfig.apiBaseUrl + "/stg/v1/avatars/" + avatarKey
                : "";
    }

    public static String buildServerUrl(String path) {
        // No separator is added, so the path needs its own leading slash: "/x" gives the base plus
        // "/x", while "x" would be glued straight onto the base.
        return !TextUtils.isEmpty(path) ? AppConfig.apiBaseUrl + path : "";
    }

    public static String buildExternalAvatarUrl(String key) {
        return !TextUtils.isEmpty(key) ? AppConfig.apiBaseUrl + "/stg/v1/externalavatars/" + key : "";
    }

    public static String buildFileDownloadUrl(String fileId) {
        return !TextUtils.isEmpty(fileId) ? AppConfig.apiBaseUrl + "/stg/v1/filedownload/" + fileId : "";
    }

    public static String buildApiUrl(String path) {
        // The slash is supplied here, so a path that starts with one produces "//".
        return !TextUtils.isEmpty(path) ? AppConfig.apiBaseUrl + "/stg/v1/" + path : "";
    }

    public static String buildThumbnailUrl(String fileId) {
        // Same address as buildFileDownloadUrl with "-1-s" appended to the id;
        // buildSmallThumbnailUrl appends "-1-ss" instead.
        return !TextUtils.isEmpty(fileId)
                ? AppConfig.apiBaseUrl + "/stg/v1/filedownload/" + fileId + "-1-s"
                : "";
    }

    public static String buildSmallThumbnailUrl(String fileId) {
        return !TextUtils.isEmpty(fileId)
                ? AppConfig.apiBaseUrl + "/stg/v1/filedownload/" + fileId + "-1-ss"
                : "";
    }

    // ===================== 头像加载 =====================

    public static void loadCircleAvatar(Context context, CircleImageView imageView,
                                        String avatarKey, String fallbackText) {
        loadCircleAvatarWithDefault(context, imageView, avatarKey, fallbackText,
                R.drawable.cm_ic_avatar_default);
    }

    public static void loadCircleAvatarWithDefault(Context context, CircleImageView imageView,
                                                   String avatarKey, String fallbackText,
                                                   int placeholderRes) {
        // Clearing the drawable first stops a reused view from showing its previous image. An
        // empty key makes no request and shows only the fallback text with the placeholder.
        // Otherwise the text is passed as null and the image is requested at override size 500
        // with a cross-fade.
        imageView.setImageDrawable(null);
        if (TextUtils.isEmpty(avatarKey)) {
            imageView.showFallback(fallbackText, placeholderRes);
        } else {
            String url = buildAvatarUrl(avatarKey);
            imageView.showFallback(null, placeholderRes);
            ImageLoader.with(context)
                    .load(url)
                    .override(500)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    public static void loadCornerAvatar(Context context, CornerImageView imageView,
                                        String avatarKey, String fallbackText) {
        loadCornerAvatarWithDefault(context, imageView, avatarKey, fallbackText,
                R.drawable.cm_ic_avatar_default);
    }

    public static void loadCornerAvatarWithDefault(Context context, CornerImageView imageView,
                                                   String avatarKey, String fallbackText,
                                                   int placeholderRes) {
        // Same flow as loadCircleAvatarWithDefault, using setTextWithResource in place of
        // showFallback.
        imageView.setImageDrawable(null);
        if (TextUtils.isEmpty(avatarKey)) {
            imageView.setTextWithResource(fallbackText, placeholderRes);
        } else {
            String url = buildAvatarUrl(avatarKey);
            imageView.setTextWithResource(null, placeholderRes);
            ImageLoader.with(context)
                    .load(url)
                    .override(500)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    public static void loadCompanyLogo(Context context, CornerImageView imageView,
                                       String avatarKey, String fallbackText) {
        // Unlike the avatar loaders, this first passes the view to ImageLoader.clear. The default
        // company drawable is the placeholder in both branches.
        ImageLoader.with(context).clear(imageView);
        imageView.setImageDrawable(null);
        if (TextUtils.isEmpty(avatarKey)) {
            imageView.setTextWithResource(fallbackText, R.drawable.cm_ic_company_default);
        } else {
            String url = buildAvatarUrl(avatarKey);
            imageView.setTextWithResource(null, R.drawable.cm_ic_company_default);
            ImageLoader.with(context)
                    .load(url)
                    .override(500)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    public static void loadCircleAvatarExternal(Context context, CircleImageView imageView,
                                                String avatarKey, String fallbackText) {
        loadCircleAvatarExternalWithDefault(context, imageView, avatarKey, fallbackText,
                R.drawable.cm_ic_avatar_default);
    }

    public static void loadCircleAvatarExternalWithDefault(Context context, CircleImageView imageView,
                                                           String avatarKey, String fallbackText,
                                                           int placeholderRes) {
        imageView.setImageDrawable(null);
        if (TextUtils.isEmpty(avatarKey)) {
            imageView.showFallback(fallbackText, placeholderRes);
        } else {
            // Keys containing "/?type=0" go through the regular avatars path; any other key
            // becomes the base plus "/stg/v1/externalavatars/" plus the key.
            String url = avatarKey.contains("/?type=0")
                    ? buildAvatarUrl(avatarKey)
                    : buildExternalAvatarUrl(avatarKey);
            imageView.showFallback(null, placeholderRes);
            ImageLoader.with(context)
                    .load(url)
                    .override(500)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    // ===================== 文件选择 =====================

    public static void pickFile(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickFileFromFragment(Fragment fragment, int requestCode) {
        // Started from the fragment, so the result is delivered to the fragment's
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, requestCode);
    }

    // ===================== 数据清理 =====================

    public static void clearLocalData() {
        // Releases the database first, then logs out the TransferClient instance.
        DatabaseManager.release();
        TransferClient.getInstance().logout();
    }

    // ===================== 文本高亮 =====================

    public static SpannableString highlightText(String text, String keyword, int color) {
        // Only the first, case-sensitive occurrence is colored. For "hello world" and keyword "o",
        // only index 4 to 5 gets the span. A null, empty or missing keyword leaves the text
        // uncolored.
        SpannableString spannableString = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            int start = text.indexOf(keyword);
            if (start >= 0) {
                spannableString.setSpan(
                        new ForegroundColorSpan(color),
                        start, start + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public static SpannableString highlightTexts(String text, List<String> keywords, int color) {
        // Each keyword colors only its own first occurrence, so overlapping keywords stack spans
        // on the same characters; a null or empty list leaves the text uncolored.
        SpannableString spannableString = new SpannableString(text);
        if (keywords != null && keywords.size() > 0) {
            for (String keyword : keywords) {
                int start = text.indexOf(keyword);
                if (start >= 0) {
                    spannableString.setSpan(
                            new ForegroundColorSpan(color),
                            start, start + keyword.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    // ===================== 拨打电话 =====================

    public static void callPhone(Activity activity, String phoneNumber) {
        // From API level M, CALL_PHONE is a runtime permission. If it is granted, the call starts
        // at once. If not, it is requested with request code 100 and no call is placed, so the
        // caller must call again after onRequestPermissionsResult reports a grant. Below M the
        // permission is granted at install, and the call is placed directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Uri.fromParts encodes the number as the scheme-specific part, so characters such
                // as '#' are escaped instead of being read as a fragment.
                Uri data = Uri.fromParts("tel", phoneNumber, null);
                intent.setData(data);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CALL_PHONE}, 100);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.fromParts("tel", phoneNumber, null);
            intent.setData(data);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
