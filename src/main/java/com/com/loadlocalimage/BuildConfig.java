package com.com.loadlocalimage;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
