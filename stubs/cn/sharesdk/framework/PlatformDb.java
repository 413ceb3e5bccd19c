/** Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): the signed-in account. Sign-in is not rebuilt, so both are null. */
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
