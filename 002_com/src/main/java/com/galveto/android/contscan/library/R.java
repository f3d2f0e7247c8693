package com.galveto.android.contscan.library;

/**
 * Class for accessing all resources for the library.
 *
 */
public final class R
  {
  public static final class id
    {
    public static final int cont_scan_camera_preview = 0x7f0700ae;
    }

  public static final class layout
    {
    public static final int cont_scan = 0x7f03001f;
    }
  }
