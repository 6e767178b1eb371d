/*
 * Checked exception that carries an integer error code along with its message; toString joins the
 * code with the localized message.
 */
package cn.jiguang.action;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * 操作异常
 */
public class ActionException extends Exception {
    public final int errorCode;

    public ActionException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return NPStringFog.decode("") + errorCode + NPStringFog.decode("") + getLocalizedMessage();
    }
}
