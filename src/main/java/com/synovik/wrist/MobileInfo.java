/*
 * Loads the phone's contacts into contacts and matches numbers against them. readContacts must run
 * first: it fills the list with each name and a number cleaned by cutMobileNumber.
 * findContactByPhone cleans its query the same way, so differently written forms of one number
 * compare equal.
 */
package com.synovik.wrist;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * 手机通讯录：读入系统联系人的姓名与号码，供来电和短信提醒查找联系人姓名。
 */
public class MobileInfo {
	public ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();

	/**
	 * 读入系统通讯录；没有权限或没有通讯录时保持原样。
	 */
	public void readContacts(Context context) {
		// Rows collect in a local list that replaces contacts only after the whole cursor is read,
		// so a null cursor or an exception keeps the previous list.
		ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, null);
			if (cursor == null) {
				return;
			}
			while (cursor.moveToNext()) {
				ContactInfo ci = new ContactInfo();
				ci.username = cursor.getString(0);
				ci.mobile = cutMobileNumber(cursor.getString(1));
				// Rows with no name, or whose number holds no digits, are left out.
				if (ci.username != null && ci.mobile.length() > 0) {
					list.add(ci);
				}
			}
			contacts = list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 去掉号码中的空格、括号、横线和国家码（+86、0086、86 开头的13位号码），例如 "+86 138-1234-5678" 得 "13812345678"。
	 */
	public String cutMobileNumber(String number) {
		if (number == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		String ret = sb.toString();
		// A leading 0086 is cut at any length, but 86 only when 13 digits remain, so an 11-digit
		// number starting with 86 stays whole.
		if (ret.startsWith("0086")) {
			ret = ret.substring(4);
		} else if (ret.startsWith("86") && ret.length() == 13) {
			ret = ret.substring(2);
		}
		return ret;
	}

	/**
	 * 按号码查找联系人，返回其在 contacts 中的位置，找不到返回-1。
	 */
	public int findContactByPhone(String number) {
		String num = cutMobileNumber(number);
		if (num.length() < 1) {
			return -1;
		}
		// Reads contacts once so the whole scan uses one list; when a number appears twice, the
		// first index wins.
		ArrayList<ContactInfo> list = contacts;
		for (int i = 0; i < list.size(); i++) {
			if (num.equals(list.get(i).mobile)) {
				return i;
			}
		}
		return -1;
	}
}
