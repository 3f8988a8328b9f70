package com.jalrevo.tumeng;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
