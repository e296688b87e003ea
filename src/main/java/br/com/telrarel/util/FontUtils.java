/*
 * Swaps the typeface of every TextView in a view tree for one of three Roboto font assets, chosen
 * from a requested family and the text's current style. setRobotoFont walks the tree, the private
 * getRobotoTypeface overload picks a FontType, and the public overload loads that asset. Loaded
 * fonts are kept in a static map shared by all calls, so each font file that loads successfully is
 * read from assets once per process.
 */
package br.com.telrarel.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

public final class FontUtils {
	
	/**
	 * Keyed by FontType. A font whose load failed gets no entry, so a later call tries to load it
	 * again.
	 */
	private static final Map<FontType, Typeface> TYPEFACE_CACHE = new EnumMap<FontType, Typeface>(FontType.class);
	
	private FontUtils() {}
	
	/**
	 * Returns the cached Typeface, loading it from the asset path on first use. When loading
	 * throws, the error is logged and null is returned, because the map still has no entry for
	 * that key.
	 */
	public static Typeface getRobotoTypeface(Context context, FontType typeFaceEnumument) {
		String fontPath = typeFaceEnumument.getPath();
		if (!TYPEFACE_CACHE.containsKey(typeFaceEnumument)) {
			try {
				TYPEFACE_CACHE.put(typeFaceEnumument, Typeface.createFromAsset(context.getAssets(), fontPath));
			} catch (Exception e) {
				Log.e("FontUtils", e.toString());
			}
		}
		return TYPEFACE_CACHE.get(typeFaceEnumument);
	}

	/**
	 * With no current typeface, the family alone picks the font. NORMAL and BOLD styles map the
	 * same way, while ITALIC and BOLD_ITALIC switch only for ROBOTO_REGULAR. Any case left
	 * unmatched returns originalTypeface unchanged; for example, an italic view asked for
	 * ROBOTO_LIGHT keeps its typeface.
	 */
	private static Typeface getRobotoTypeface(Context context, Typeface originalTypeface, FontFamily fontFamily){
		FontType robotoFontType = null;
        if (originalTypeface==null) {
            if (fontFamily==FontFamily.ROBOTO_LIGHT) {
                robotoFontType = FontType.ROBOTO_LIGHT;
            }
            else if (fontFamily==FontFamily.ROBOTO_REGULAR) {
                robotoFontType = FontType.ROBOTO_REGULAR;
            }
            else if (fontFamily==FontFamily.ROBOTO_MEDIUM) {
                robotoFontType = FontType.ROBOTO_MEDIUM;
            }
        }
        else {
            int style = originalTypeface.getStyle();
            switch (style) {
                case Typeface.NORMAL:
                    if (fontFamily==FontFamily.ROBOTO_LIGHT) {
                        robotoFontType = FontType.ROBOTO_LIGHT;
                    }
                    else if (fontFamily==FontFamily.ROBOTO_REGULAR) {
                        robotoFontType = FontType.ROBOTO_REGULAR;
                    }
                    else if (fontFamily==FontFamily.ROBOTO_MEDIUM) {
                        robotoFontType = FontType.ROBOTO_MEDIUM;
                    }
                    break;
                case Typeface.BOLD:
                    if (fontFamily==FontFamily.ROBOTO_LIGHT) {
                        robotoFontType = FontType.ROBOTO_LIGHT;
                    }
                    else if (fontFamily==FontFamily.ROBOTO_REGULAR) {
                        robotoFontType = FontType.ROBOTO_REGULAR;
                    }
                    else if (fontFamily==FontFamily.ROBOTO_MEDIUM) {
                        robotoFontType = FontType.ROBOTO_MEDIUM;
                    }
                    break;
                case Typeface.ITALIC:
                    if (fontFamily==FontFamily.ROBOTO_REGULAR) {
                        robotoFontType = FontType.ROBOTO_REGULAR;
                    }
                    break;
                case Typeface.BOLD_ITALIC:
                    if (fontFamily==FontFamily.ROBOTO_REGULAR) {
                        robotoFontType = FontType.ROBOTO_REGULAR;
                    }
                    break;
            }
        }

        if (robotoFontType!=null) {
            return getRobotoTypeface(context, robotoFontType);
        }
        else {
            return originalTypeface;
        }
	}


	/**
	 * Recurses depth first through ViewGroup children. Views that are neither a ViewGroup nor a
	 * TextView are left alone.
	 */
	public static void setRobotoFont(Context context, View view, FontFamily fontFamily) {

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setRobotoFont(context, ((ViewGroup) view).getChildAt(i), fontFamily);
            }
        }
        else
        if (view instanceof TextView) {
            Typeface currentTypeface = ((TextView) view).getTypeface();
            Typeface robotoTypeface = FontUtils.getRobotoTypeface(context, currentTypeface, fontFamily);

            // Null comes from a failed font load, or from no match on a view that has no typeface;
            // either way the view keeps what it has.
            if (robotoTypeface!=null) {
                ((TextView) view).setTypeface(robotoTypeface);
            }
        }
	}

    public static enum FontType
    {
        /**
         * Each path is relative to the app's assets folder, as Typeface.createFromAsset expects.
         */
        ROBOTO_LIGHT("fonts/Roboto/Roboto-Light.ttf"),
        ROBOTO_MEDIUM("fonts/Roboto/Roboto-Medium.ttf"),
        ROBOTO_REGULAR("fonts/Roboto/Roboto-Regular.ttf");

        private final String path;

        private FontType(String path)
        {
            this.path = path;
        }

        public String getPath()
        {
            return this.path;
        }
    }

    public static enum FontFamily {
        ROBOTO_LIGHT,
        ROBOTO_REGULAR,
        ROBOTO_MEDIUM,
    }

}
