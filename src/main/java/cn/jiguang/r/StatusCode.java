/*
 * Pairs a numeric status code with a message string and predefines ten shared constants, five in
 * the 1000 range and five in the 2000 range.
 */
package cn.jiguang.r;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * 状态码及其描述信息
 */
public class StatusCode {

  public static final StatusCode CODE_1000 = new StatusCode(1000, NPStringFog.decode(""));

  public static final StatusCode CODE_1001 = new StatusCode(1001, NPStringFog.decode(""));

  public static final StatusCode CODE_1002 =
      new StatusCode(1002, NPStringFog.decode(""));

  public static final StatusCode CODE_1003 = new StatusCode(1003, NPStringFog.decode(""));

  public static final StatusCode CODE_1004 = new StatusCode(1004, NPStringFog.decode(""));

  public static final StatusCode CODE_2000 = new StatusCode(2000, NPStringFog.decode(""));

  public static final StatusCode CODE_2001 =
      new StatusCode(2001, NPStringFog.decode(""));

  public static final StatusCode CODE_2002 =
      new StatusCode(2002, NPStringFog.decode(""));

  public static final StatusCode CODE_2003 = new StatusCode(2003,
      NPStringFog.decode(""));

  public static final StatusCode CODE_2004 =
      new StatusCode(2004, NPStringFog.decode(""));

  /**
   * Both fields are public and can be reassigned, so changing one on a constant affects every
   * holder of that shared instance; ReportRecord copies both values in its constructor.
   */
  public int code;
  public String message;


  public StatusCode(int code, String msg) {
    this.code = code;
    this.message = msg;
  }
}
