/*
 * Callback that logs an error given two strings and a throwable.
 */
package com.facebook.anr;

public abstract interface ErrorLogger
{
  public abstract void log(String paramString1, String paramString2, Throwable paramThrowable);
}
