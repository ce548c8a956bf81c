/*
 * Identifies which QP button was clicked; it is carried in QpSelection and logged.
 */
package com.facebook.iorg.app.qp;

public enum QpButtonType {
  NONE,
  PRIMARY,
  DISMISS
}
