package com.dorrerix.ldtx;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
