/* Stand-in: an empty type for ImageManager's field; Play services cannot be had here. */
package com.google.android.gms.common.images;

class b {
}
