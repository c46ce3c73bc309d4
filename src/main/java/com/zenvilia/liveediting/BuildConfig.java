package com.zenvilia.liveediting;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
