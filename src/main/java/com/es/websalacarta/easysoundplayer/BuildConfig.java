package com.es.websalacarta.easysoundplayer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
