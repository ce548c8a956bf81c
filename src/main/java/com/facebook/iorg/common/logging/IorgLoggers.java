package com.facebook.iorg.common.logging;

public final class IorgLoggers {
  public static final IorgLogger DEFAULT = new IorgLogger("Iorg");

  private IorgLoggers() {
  }
}
