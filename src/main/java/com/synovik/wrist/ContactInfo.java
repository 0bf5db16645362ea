package com.synovik.wrist;

// 手机通讯录中的一个联系人
public class ContactInfo {
	public String username = "";	// 联系人姓名
	public String mobile = "";		// 电话号码（已去掉国家码和分隔符）
}
