/*
 * Holds one user's nickname, which is null until set.
 */
package it.fw.mktg.web.fwwidget.core.mybox;

public class MyBoxUser {
	private String nickName;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
