package com.google.android.gms.common.images;

/** Stand-in: an empty type for ImageManager's field; Play services cannot be had here. */
class b {
}
