/*
 * Tags where a dialog came from; BaseIorgDialog stores the value in its arguments.
 */
package com.facebook.iorg.common.zero;

/**
 * Where a dialog is shown from.
 */
public enum IorgDialogDisplayContext {
  IORG_APP,
  FROM_BACKGROUND,
  EXTERNAL_REQUEST
}
