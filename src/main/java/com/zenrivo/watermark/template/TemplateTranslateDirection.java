/*
 * Integer codes for the axes along which a template may be moved: both, horizontal or vertical.
 */
package com.zenrivo.watermark.template;

public class TemplateTranslateDirection {
    public static final int KTTRANSD_BOTH = 0;
    public static final int KTTRANSD_HORIZON = 1;
    public static final int KTTRANSD_VERTICAL = 2;

    public TemplateTranslateDirection() {
    }
}
