// Stand-in for the social SDK's sign-in helper interface: told when a sign-in asked for by a page ends.
package utils.login;

public interface OnLoginListener {
    void onLogin();

    void onLoginCancel();
}
