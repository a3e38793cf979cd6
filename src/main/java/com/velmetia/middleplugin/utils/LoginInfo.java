/*
 * Serializable record of the logged-in user: ids, names, contact and location strings, a huanPwd
 * string and an isAuth flag.
 */
package com.velmetia.middleplugin.utils;

import java.io.Serializable;

/**
 * 登录用户信息
 *
 */
public class LoginInfo implements Serializable {
	public String userId;
	public String city;
	public String showName;
	public String facePhoto;
	public String kybUid;
	public String useras;
	public String area;
	public String huanPwd;
	public String unit;
	public String email;
	public String mobile;
	public boolean isAuth;
	public String province;
	public String trueName;
}
