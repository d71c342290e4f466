package cn.soltetro.utils;

import InternetRadio.all.lib.LoginStateInterface;

import java.util.ArrayList;

/**
 * Login state of the user and the observers told when it changes. The sign-in service is not
 * part of this build, so no user is ever logged in.
 */
public class UserManager {

	private static UserManager instance;

	private ArrayList<LoginStateInterface> mObservers = new ArrayList<LoginStateInterface>();

	private String mUserId;

	public static UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	public void attach(LoginStateInterface observer) {
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public boolean isLogin() {
		return mUserId != null;
	}
}
