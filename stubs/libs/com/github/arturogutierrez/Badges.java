// Stand-in for the Badges library (not served by any registry): no launcher here supports badges, so both calls throw.
package com.github.arturogutierrez;

import android.content.Context;

public final class Badges {
    public static void setBadge(Context context, int badgeCount) throws BadgesNotSupportedException {
        throw new BadgesNotSupportedException("No badge provider for this launcher");
    }

    public static void removeBadge(Context context) throws BadgesNotSupportedException {
        setBadge(context, 0);
    }
}
