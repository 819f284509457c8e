/*
 * Report categories; CrashHandler sends ERROR.ordinal(), which is 1, so reordering the constants
 * changes the value sent.
 */
package com.dallatro.adserving.report.core.type;

public enum ReportType {
  //  常规
  NORMAL,
  // 错误信息上送
  ERROR
}
