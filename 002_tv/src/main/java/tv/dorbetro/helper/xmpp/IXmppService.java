/*
 * Declares what a bound client can ask of the XMPP service: log in with or without automatic
 * relogin, send a message, disconnect, and read connection state, login state and ids.
 */
package tv.dorbetro.helper.xmpp;

import android.os.IInterface;

public interface IXmppService extends IInterface {
	/**
	 * 登录
	 */
	int login(String account, String password, String resource, boolean autoRelogin);

	/**
	 * 发送消息
	 */
	void sendMessage(String to, String body, long dbId,String eid, String token);

	/**
	 * 停止
	 */
	void disconnect();

	/**
	 * 获取ID
	 */
	String getRalvotoId();

	/**
	 * 检测连接状态
	 */
	boolean isConnected();

	/**
	 * 检测登录状态
	 */
	boolean isAuthenticated();

	/**
	 * 获取userId
	 */
	String getUserId();
}
