/*
 * Base for classes that record audit steps. addAuditEntry formats the message, tags it with the
 * runtime subclass, and does nothing when the list is null.
 */
package com.facebook.iorg.appid;

import com.facebook.common.util.StringUtil;

import java.util.List;

public abstract class AuditLogBase {

  protected void addAuditEntry(List auditEntries, String format,
      Object... args) {
    if (auditEntries != null) {
      auditEntries.add(
          new AuditEntry(getClass(),
              StringUtil.format(format, args)));
    }
  }

}
