package InternetRadio.all.lib;

/**
 * Told by UserManager when the user logs in or out.
 */
public interface LoginStateInterface {
	void update(boolean isLogin);
}
