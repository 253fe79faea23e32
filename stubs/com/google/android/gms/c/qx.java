package com.google.android.gms.c;

/** Stand-in: an empty type for ImageManager's field; Play services cannot be had here. */
public class qx {
}
