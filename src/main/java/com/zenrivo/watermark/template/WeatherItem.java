/*
 * Holds display settings for one weather element: a color string, spacing, temperature text, a
 * weather id and the temperature unit code.
 */
package com.zenrivo.watermark.template;

public class WeatherItem {

    private String color;
    private float space;
    public String tmp;
    public int weatherId;
    private int tmpType;

    /**
     * The unit defaults to KTMPTYPE_C.
     */
    public WeatherItem() {
        this.tmpType = TemperatureType.KTMPTYPE_C;
    }

    public String getColor() {
        return this.color;
    }

    public float getSpace() {
        return this.space;
    }

    public int getTmpType() {
        return this.tmpType;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSpace(float space) {
        this.space = space;
    }

    public void setTmpType(int tmpType) {
        this.tmpType = tmpType;
    }

    /**
     * Unit codes are not in letter order: K is 1 and F is 2.
     */
    public class TemperatureType {
        public static final int KTMPTYPE_C = 0;
        public static final int KTMPTYPE_F = 2;
        public static final int KTMPTYPE_K = 1;

        public TemperatureType() {
        }
    }
}
