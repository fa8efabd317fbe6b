/*
 * Static helpers that open the call control screen, pick the right contact detail screen for a
 * call member, and format or convert money amounts. Every call launcher first asks TransferClient
 * whether a call is in progress; if so it shows the "wait" toast and returns without starting
 * anything. Otherwise it gathers the members into an ArrayList of HxMptyUser and hands it to
 * CallControlActivity under the "key_member_list" extra. openContactDetail resolves a member's
 * phone number against the synced phone book, then registered users, then the friend list, and
 * opens one matching detail activity. The amount helpers convert between cents and yuan as
 * strings.
 */
package com.lc.hx.call.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.call.CallControlActivity;
import com.lc.hx.friend.FriendDetailActivity;
import com.lc.hx.friend.LocalUserDetailActivity;
import com.lc.hx.friend.RegisterDetailActivity;
import com.lc.hx.friend.event.ContactSourceType;
import com.lc.hx.setting.UserDetailActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCharge;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxMptyUser;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxPhoneKind;
import com.lc.hx.transfer.entity.HxUser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 呼叫面板
 */
public class CallLauncher {

	
	/**
	 * An optional leading minus followed by one or more digits, with no decimal point.
	 */
	private static final String NUMBER_REGEX = "\\-?[0-9]+";
	
	/**
	 * 点单人呼
	 * @param context
	 * @param userid
	 * @param username
	 * @param usertel
	 */
	public static void startCall(Context context, String userid, String username, String usertel) {
		// This busy check runs before anything else, so a second call cannot be launched while one
		// is active.
		if (TransferClient.getInstance().isCalling()) {
			IntentUtils.showToastResId(context, R.string.cm_now_calling_wait);
			return;
		}

		ArrayList<HxMptyUser> memberList = new ArrayList<HxMptyUser>();
		HxMptyUser member = new HxMptyUser();
		member.setUserid(userid);
		member.setUsername(username);
		member.setUsertel(usertel);
		memberList.add(member);

		// Only Intent extras are used here, whereas the Activity and Fragment variants go through
		// IntentUtils with a Bundle.
		Intent intent = new Intent();
		intent.setClass(context, CallControlActivity.class);
		intent.putExtra("key_member_list", memberList);
		context.startActivity(intent);
	}
	
	/**
	 * Activity中点单呼叫人
	 * @param activity
	 * @param userid
	 * @param username
	 * @param usertel
	 */
	public static void startCallFromActivity(Activity activity, String userid, String username, String usertel) {
		if (TransferClient.getInstance().isCalling()) {
			IntentUtils.showToastResId(activity, R.string.cm_now_calling_wait);
			return;
		}

		ArrayList<HxMptyUser> memberList = new ArrayList<HxMptyUser>();
		HxMptyUser member = new HxMptyUser();
		member.setUserid(userid);
		member.setUsername(username);
		member.setUsertel(usertel);
		memberList.add(member);

		Bundle bundle = new Bundle();
		bundle.putSerializable("key_member_list", memberList);
		IntentUtils.startActivityWithBundle(activity, CallControlActivity.class, bundle);
	}

	/**
	 * Fragment中点单呼叫人
	 * @param fragment
	 * @param userid
	 * @param username
	 * @param usertel
	 */
	public static void startCallFromFragment(Fragment fragment, String userid, String username, String usertel) {
		if (TransferClient.getInstance().isCalling()) {
			IntentUtils.showToastResId(fragment.getContext(), R.string.cm_now_calling_wait);
			return;
		}

		ArrayList<HxMptyUser> memberList = new ArrayList<HxMptyUser>();
		HxMptyUser member = new HxMptyUser();
		member.setUserid(userid);
		member.setUsername(username);
		member.setUsertel(usertel);
		memberList.add(member);

		Bundle bundle = new Bundle();
		bundle.putSerializable("key_member_list", memberList);
		IntentUtils.startActivityFromFragmentWithBundle(fragment, CallControlActivity.class, bundle);
	}

	/**
	 * Fragment中多人呼叫面板
	 * @param fragment
	 * @param userids
	 */
	public static void startCallWithUsersFromFragment(Fragment fragment, List<HxUser> userids) {
		if (TransferClient.getInstance().isCalling()) {
			IntentUtils.showToastResId(fragment.getContext(), R.string.cm_now_calling_wait);
			return;
		}

		// A null or empty list does nothing, and no toast is shown.
		if ((userids != null) && (userids.size() > 0)) {
			ArrayList<HxMptyUser> memberList = new ArrayList<HxMptyUser>();
			for (HxUser user : userids) {
				HxMptyUser mptyUser = new HxMptyUser();
				mptyUser.setUserid(user.getId() + "");
				// The description is preferred as the display name; username is used only when the
				// description is null or empty.
				String username = TextUtils.isEmpty(user.getUserdesc()) ? user.getUsername() : user.getUserdesc();
				mptyUser.setUsername(username);
				mptyUser.setUsertel(user.getUtel());
				memberList.add(mptyUser);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("key_member_list", memberList);
			IntentUtils.startActivityFromFragmentWithBundle(fragment, CallControlActivity.class, bundle);
		}
	}
	
	/**
	 * Activity中多人呼叫面板
	 * @param activity
	 * @param userids
	 */
	public static void startCallWithUsersFromActivity(Activity activity, List<HxUser> userids) {
		if (TransferClient.getInstance().isCalling()) {
			IntentUtils.showToastResId(activity, R.string.cm_now_calling_wait);
			return;
		}

		if ((userids != null) && (userids.size() > 0)) {
			ArrayList<HxMptyUser> memberList = new ArrayList<HxMptyUser>();
			for (HxUser user : userids) {
				HxMptyUser mptyUser = new HxMptyUser();
				mptyUser.setUserid(user.getId() + "");
				String username = TextUtils.isEmpty(user.getUserdesc()) ? user.getUsername() : user.getUserdesc();
				mptyUser.setUsername(username);
				mptyUser.setUsertel(user.getUtel());
				memberList.add(mptyUser);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("key_member_list", memberList);
			IntentUtils.startActivityWithBundle(activity, CallControlActivity.class, bundle);
		}
	}

	/**
	 * Fragment中发起单组呼叫面板
	 * @param fragment
	 * @param memberList
	 */
	public static void startCallWithMembersFromFragment(Fragment fragment, List<HxMptyUser> memberList) {
		if (TransferClient.getInstance().isCalling()) {
			IntentUtils.showToastResId(fragment.getContext(), R.string.cm_now_calling_wait);
			return;
		}

		if ((memberList != null) && (memberList.size() > 0)) {
			Bundle bundle = new Bundle();
			// The cast requires callers to pass an ArrayList; any other List implementation throws
			// ClassCastException here.
			bundle.putSerializable("key_member_list", (ArrayList<HxMptyUser>) memberList);
			IntentUtils.startActivityFromFragmentWithBundle(fragment, CallControlActivity.class, bundle);
		}	
	}
	
	/**
	 * Activity中发起单组呼叫面板
	 * @param activity
	 * @param memberList
	 */
	public static void startCallWithMembersFromActivity(Activity activity, List<HxMptyUser> memberList) {
		if (TransferClient.getInstance().isCalling()) {
			IntentUtils.showToastResId(activity, R.string.cm_now_calling_wait);
			return;
		}

		if ((memberList != null) && (memberList.size() > 0)) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("key_member_list", (ArrayList<HxMptyUser>) memberList);
			IntentUtils.startActivityWithBundle(activity, CallControlActivity.class, bundle);
		}	
	}
	
	/**
	 * 打开联系人详情
	 * @param context
	 * @param hxMptyUser
	 */
	public static void openContactDetail(Activity context, HxMptyUser hxMptyUser) {
		// Lookup order is phone book by number, then the login user, then the friend list, then
		// registered users by number. Only when all of these miss does it fall back to a phone
		// book entry built on the spot.
		TransferClient transferClient = TransferClient.getInstance();
		// 按手机号查找通讯录
		HxPhoneBook syncPhoneBook = transferClient.getContactsSync().findPhoneBookByTel(hxMptyUser.getUsertel());
		if (syncPhoneBook != null) {
			// A phone book entry without a userid is a local contact that is not registered, so
			// only the local detail screen fits it.
			if (TextUtils.isEmpty(syncPhoneBook.getUserid())) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_register", syncPhoneBook);
				IntentUtils.startActivityWithBundle(context, LocalUserDetailActivity.class, bundle);
			} else {
				HxUser loginUser = HxPreferences.getInstance(context.getApplicationContext()).getUser();
				// The ids are compared as strings because the phone book stores the userid as text
				// while HxUser holds a numeric id.
				if (syncPhoneBook.getUserid().equals(loginUser.getId() + "")) {
					IntentUtils.startActivity(context, UserDetailActivity.class);
				} else {
					HxFriend friend = transferClient.getFriendService().findFriendById(syncPhoneBook.getUserid());
					Bundle bundle = new Bundle();
					if (friend == null) {
						// The detail screen receives a minimal HxUser built from the phone book
						// entry, since the registered user is not a friend.
						HxUser user = new HxUser();
						user.setId(AppHelper.parseLongOrDefault(syncPhoneBook.getUserid()));
						user.setUsername(syncPhoneBook.getUsername());
						user.setAvatar(syncPhoneBook.getAvatar());
						user.setUtel(syncPhoneBook.getUtel());
						bundle.putSerializable("key_user", user);
						// Only this branch tags the source as the mobile directory; the
						// registered-user branch below sends no "key_come".
						bundle.putString("key_come", ContactSourceType.MOBILE_DIRECTORY.getLabel());
						IntentUtils.startActivityWithBundle(context, RegisterDetailActivity.class, bundle);
					} else {
						bundle.putSerializable("key_friend", friend);
						IntentUtils.startActivityWithBundle(context, FriendDetailActivity.class, bundle);
					}
				}
			}

		} else {
			HxUser registerUser = transferClient.getFriendService().findUserByTel(hxMptyUser.getUsertel());
			if (registerUser != null) {
				HxUser loginUser = HxPreferences.getInstance(context.getApplicationContext()).getUser();
				if (registerUser.getId() == loginUser.getId()) {
					IntentUtils.startActivity(context, UserDetailActivity.class);
				} else {
					HxFriend friend = transferClient.getFriendService().findFriendById(registerUser.getId() + "");
					Bundle bundle = new Bundle();
					if (friend == null) {
						HxUser user = new HxUser();
						user.setId(registerUser.getId());
						user.setUsername(registerUser.getUsername());
						user.setAvatar(registerUser.getAvatar());
						user.setUtel(registerUser.getUtel());
						bundle.putSerializable("key_user", user);
						IntentUtils.startActivityWithBundle(context, RegisterDetailActivity.class, bundle);
					} else {
						bundle.putSerializable("key_friend", friend);
						IntentUtils.startActivityWithBundle(context, FriendDetailActivity.class, bundle);
					}
				}

			} else {
				// When the number matches no contact and no user, a one-number phone book entry of
				// type "手机" is built so LocalUserDetailActivity can still show it. A null name
				// becomes "".
				Bundle bundle = new Bundle();
				HxPhoneKind registerPhoneKind = new HxPhoneKind();
				registerPhoneKind.setPhoneType("手机");
				registerPhoneKind.setPhone(hxMptyUser.getUsertel());
				HxPhoneBook registerPhoneBook = new HxPhoneBook();
				registerPhoneBook.addTel(registerPhoneKind);
				if (hxMptyUser.getUsername() != null) {
					registerPhoneBook.setPname(hxMptyUser.getUsername());
				} else {
					registerPhoneBook.setPname("");
				}
				bundle.putSerializable("key_register", registerPhoneBook);
				IntentUtils.startActivityWithBundle(context, LocalUserDetailActivity.class, bundle);
			}
		}
	}
	/**
	 * Collects the distinct keywords in first-seen order. For example, charges with keywords A, B,
	 * A give [A, B]. A null or empty list gives an empty array, and a null keyword is kept once.
	 * The contains check makes this quadratic in the list size.
	 */
	public static String[] extractKeywords(List<HxCharge> chargeTpeList) {
		List<String> keywordList = new ArrayList<String>();
		if (chargeTpeList != null && !chargeTpeList.isEmpty()) {
			for (int i=0;i<chargeTpeList.size();i++) {
				if (!keywordList.contains(chargeTpeList.get(i).getKeyword())) {
					keywordList.add(chargeTpeList.get(i).getKeyword());
				}
			}
		}
		return keywordList.toArray(new String[keywordList.size()]);
	}
	
	/**
	 * Formats a cent amount as yuan with two decimals and thousands separators. For example, 5
	 * gives "0.05", 42 gives "0.42" and -1234567 gives "-12,345.67". A null amount throws
	 * NullPointerException on toString.
	 */
	public static String formatAmount(Long amount) throws Exception {
		if (!amount.toString().matches(NUMBER_REGEX)) {
			throw new Exception("金额格式有误");
		}
		
		String amountStr = amount.toString();
		int symbolFlag = 0;
		// The sign is removed so that the length-based cases below count digits only, and it is
		// put back on return.
		if (amountStr.charAt(0) == '-') {
			symbolFlag = 1;
			amountStr = amountStr.substring(1);
		}
		StringBuffer returnValue = new StringBuffer();
		if (amountStr.length() == 1) {
			returnValue.append("0.0").append(amountStr);
			
		} else if (amountStr.length() == 2) {
			returnValue.append("0.").append(amountStr);
			
		} else {
			// Everything except the last two digits is the yuan part. It is walked from its last
			// digit backwards, with a comma before every fourth, seventh and later digit, and the
			// buffer is then reversed. For "12345" this builds "543,21", which reverses to
			// "12,345".
			String amountFront = amountStr.substring(0, amountStr.length() - 2);
			for (int i = 1; i <= amountFront.length(); i++) {
				if ((i - 1) % 3 == 0 && i != 1) {
					returnValue.append(",");
				}
				returnValue.append(
						amountFront.substring(amountFront.length() - i, amountFront.length() - i + 1));
			}
			returnValue.reverse().append(".").append(amountStr.substring(amountStr.length() - 2));
		}
		return symbolFlag == 1 ? "-" + returnValue.toString() : returnValue.toString();
	}
	
	public static String centsToYuan(Context context, String amount) {
		if (!amount.matches(NUMBER_REGEX)) {
			IntentUtils.showToast(context, "金额格式有误");
			return "";
		}
		
		// Dividing by 100 always terminates, so divide without a rounding mode cannot throw. For
		// example, "150" gives "1.5" and "100" gives "1". Digit strings beyond the long range
		// throw NumberFormatException.
		BigDecimal value = BigDecimal.valueOf(Long.valueOf(amount));
        BigDecimal hundred = new BigDecimal(100);
        return value.divide(hundred).toString();
	}
	
	/**
	 * Multiplies yuan by 100 exactly. For example, 12 gives "1200". A null argument throws
	 * NullPointerException in BigDecimal.valueOf.
	 */
	public static String yuanToCents(Long amount) {
		
		BigDecimal value = BigDecimal.valueOf(amount);
        BigDecimal hundred = new BigDecimal(100);
        return value.multiply(hundred).toString();
		
	}
	
	public static String yuanToFen(String money) {
		// 金额转化为分为单位
		String s = money.replaceAll("\\$|\\￥|\\,", ""); // 去掉 "$" "，" "￥" 字符
		// The result is chosen by how many characters follow the dot. With none it appends "00"
		// ("12" gives "1200"). With two or more it keeps only two, truncating without rounding
		// ("12.345" gives "1234"). With one it appends a zero ("1234.5" gives "123450"). With a
		// trailing dot it appends "00" ("12." gives "1200").
		int index = s.indexOf(".");
		int length = s.length();
		Long amLong;
		if (index == -1) {
			amLong = Long.valueOf(s + "00");
		} else if (length - index >= 3) {
			amLong = Long.valueOf((s.substring(0, index + 3)).replace(".", ""));
		} else if (length - index == 2) {
			amLong = Long.valueOf((s.substring(0, index + 2)).replace(".", "") + 0);
		} else {
			amLong = Long.valueOf((s.substring(0, index + 1)).replace(".", "") + "00");
		}
		return amLong.toString();
	}
}
