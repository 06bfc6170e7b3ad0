/*
 * Bit flags for alignment; each is a distinct power of two, so `KTYPE_LEFT|KTYPE_TOP` gives 0x5.
 */
package com.zenrivo.watermark.model;

public class TPAlignType {
  public final static int KTYPE_LEFT = 0x1;
  public final static int KTYPE_RIGHT = 0x2;
  public final static int KTYPE_TOP = 0x4;
  public final static int KTYPE_BOTTOM = 0x8;
  public final static int KTYPE_MIDDLE = 0x10;
  public final static int KTYPE_CENTER = 0x20;
}
