/*
 * Holds only fields and no methods: a static object and a static set shared by all instances, plus
 * a context, handler, executor and three maps for each instance.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.c.qx;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager
{
  static final Object a = new Object();
  /**
   * The raw HashSet has no type argument, so the compiler does not check the type of its elements.
   */
  static HashSet b = new HashSet();
  Context c;
  Handler d;
  ExecutorService e;
  b f;
  qx g;
  Map h;
  Map i;
  Map j;
}
