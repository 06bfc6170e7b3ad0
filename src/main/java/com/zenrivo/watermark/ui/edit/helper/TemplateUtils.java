/*
 * Helpers for the edit screen in three groups: outlining an element's editable bounds with red
 * dashed or solid lines, loading an element's image as a bitmap located by a scheme prefix, and
 * plane geometry for testing whether a point lies in a four-cornered shape. Corner arrays hold x,y
 * pairs at indices 0-1, 2-3, 4-5 and 6-7. The edges drawn are 0-2, 0-6, 6-4 and 2-4, so the
 * corners run around the shape in order 0, 2, 4, 6. Both paints are static and built on first use,
 * then shared by every later call.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.text.TextUtils;

import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.template.TPImageItem;
import com.zenrivo.watermark.template.TPItemBase;
import com.zenrivo.watermark.ui.edit.data.EltGeo;
import com.zenrivo.watermark.ui.edit.data.EltLinearLayout;
import com.zenrivo.watermark.ui.edit.data.EltText;
import com.zenrivo.watermark.ui.edit.data.EltTime;
import com.zenrivo.watermark.ui.edit.data.TElement;
import com.zenrivo.watermark.utility.PhotoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TemplateUtils {

    /**
     * Built lazily by drawRoundRect and drawRoundRectFullLine respectively; null until the first
     * draw.
     */
    public static Paint paint;
    public static Paint paintFullLine;

    /**
     * Chooses what to outline from the template item's type code, and casts the element to the
     * matching class. Codes 1, 3 and 4 outline the text bounds of a text, time or place element.
     * Code 7 recurses into the editable children of a combined element. Any other code outlines
     * the whole element's destination corners.
     */
    public static void drawElement(Canvas canvas, TElement ee) {
        TPItemBase itemTptItemBase = ee.getItemBaseTP();
        switch (itemTptItemBase.getType()) {
            // 时间文本
            case 3:
                drawRoundRect(canvas, ((EltTime) ee).getTextBoundDes());
                break;
            // 普通文本
            case 1:
                drawRoundRect(canvas, ((EltText) ee).getTextBoundDes());
                break;
            // 组合元素
            case 7:
                EltLinearLayout ell = (EltLinearLayout) ee;
                boolean isGEO = false;
                // If any child is a place element, the whole combined element is skipped and none
                // of its children get an outline.
                for (TElement eee : ell.getGroupList()) {
                    if (eee instanceof EltGeo) {
                        isGEO = true;
                        break;
                    }
                }
                // 如果组合元素中包含地址，则不需要显示
                if (isGEO) {
                    return;
                }
                for (TElement eee : ell.getGroupList()) {
                    if (eee.isCanEdit()) {
                        drawElement(canvas, eee);
                    }
                }
                break;
            // 地址文本
            case 4:
                drawRoundRect(canvas, ((EltGeo) ee).getTextBoundDes());
                break;
            default:
                drawRoundRect(canvas, ee.getwDes());
                break;
        }
    }

    /**
     * 绘制编辑框
     */
    public static void drawRoundRect(Canvas canvas, float[] points) {
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Style.STROKE);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(2);
            // Dash pattern of 15 px drawn and 7 px gap, repeated, with a phase of 1.
            DashPathEffect dashPath_1 = new DashPathEffect(new float[]{15, 7,
                    15, 7}, 1);
            paint.setPathEffect(dashPath_1);
            paint.setAntiAlias(true);
        }
        // Four separate lines rather than a path, joining the corners in order 0, 2, 4, 6 and back
        // to 0.
        canvas.drawLine(points[0], points[1], points[2], points[3], paint);
        canvas.drawLine(points[0], points[1], points[6], points[7], paint);
        canvas.drawLine(points[6], points[7], points[4], points[5], paint);
        canvas.drawLine(points[2], points[3], points[4], points[5], paint);

    }

    public static void drawRoundRectFullLine(Canvas canvas, float[] points) {
        if (paintFullLine == null) {
            paintFullLine = new Paint();
            paintFullLine.setStyle(Style.STROKE);
            paintFullLine.setColor(Color.RED);
            paintFullLine.setStrokeWidth(2);
            paintFullLine.setAntiAlias(true);
        }
        canvas.drawLine(points[0], points[1], points[2], points[3], paintFullLine);
        canvas.drawLine(points[0], points[1], points[6], points[7], paintFullLine);
        canvas.drawLine(points[6], points[7], points[4], points[5], paintFullLine);
        canvas.drawLine(points[2], points[3], points[4], points[5], paintFullLine);

    }


    /**
     * 如果边界元素中有图片属性，根据需求返回不同尺寸的bitmap
     *
     * @param type 地址类质
     * @param item 模板对象
     * @param reqWidth  目标要求宽度
     * @param reqHeight 目标要求高度
     * @param index 图片序号
     * @return 指定类型的图片
     */
    public static Bitmap getBitmap(String type, TPItemBase item, int reqWidth,
                                   int reqHeight, int index) {

        // The image path comes from the image list entry at index when the list is long enough,
        // otherwise from the single image item. Each branch decodes a sampled bitmap and then
        // scales it to the requested size. An IOException is printed, and the bitmap is returned
        // as far as it got, which is null if decoding failed.
        Bitmap bitmap = null;
        // With no type, the path is used directly as a file path.
        if (TextUtils.isEmpty(type)) {
            List<TPImageItem> imgItems = item.getImgItems();
            String path;
            if (imgItems != null && imgItems.size() > index) {
                path = imgItems.get(index).getPath();
            } else {
                TPImageItem itemIT = item.getImgItem();
                path = itemIT.getPath();
            }
            try {
                bitmap = PhotoUtil.decodeSampledBitmapFromFile(path, reqWidth,
                        reqHeight);
                bitmap = PhotoUtil
                        .getScaledBitmap(bitmap, reqWidth, reqHeight);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        // if this is my custom image
        if (type.compareTo("__custom_") == 0) {
            List<TPImageItem> imgItems = item.getImgItems();
            String path;
            if (imgItems != null && imgItems.size() > index) {
                path = imgItems.get(index).getPath();
            } else {
                TPImageItem itemIT = item.getImgItem();
                path = itemIT.getPath();
            }
            try {
                bitmap = PhotoUtil.decodeSampledBitmapFromFile(
                        Scheme.SDABS.crop(path), reqWidth, reqHeight);
                bitmap = PhotoUtil
                        .getScaledBitmap(bitmap, reqWidth, reqHeight);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        // if this is my template image
        if (type.compareTo("__mytp_") == 0) {
            List<TPImageItem> imgItems = item.getImgItems();
            String path;
            if (imgItems != null && imgItems.size() > index) {
                path = imgItems.get(index).getPath();
            } else {
                TPImageItem itemIT = item.getImgItem();
                path = itemIT.getPath();
            }
            InputStream in = null;
            try {
                // 文件路径如果带有asset前缀表示是asset中资源
                switch (Scheme.ofUri(path)) {
                    case ASSETSABS:
                        path = Scheme.ASSETSABS.crop(path);
                        in = WApplication.getAssetManager().open(path);
                        bitmap = PhotoUtil.decodeSampledBitmapFromInputStream(
                                in, reqWidth, reqHeight);
                        break;
                    case SDABS:
                        path = Scheme.SDABS.crop(path);
                        bitmap = PhotoUtil.decodeSampledBitmapFromFile(path,
                                reqWidth, reqHeight);
                        break;
                    default:
                        in = WApplication.getAssetManager().open(path);
                        bitmap = PhotoUtil.decodeSampledBitmapFromInputStream(
                                in, reqWidth, reqHeight);
                        break;
                }
                bitmap = PhotoUtil.getScaledBitmap(bitmap, reqWidth, reqHeight);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }

        // template image located by the scheme of type
        InputStream in = null;
        try {
            Scheme scheme = Scheme.ofUri(type);
            List<TPImageItem> imgItems = item.getImgItems();
            String path;
            if (imgItems != null && imgItems.size() > index) {
                path = imgItems.get(index).getPath();
            } else {
                TPImageItem itemIT = item.getImgItem();
                path = itemIT.getPath();
            }
            switch (scheme) {
                case SDABS:
                    bitmap = PhotoUtil.decodeSampledBitmapFromFile(
                            Scheme.SDABS.crop(path), reqWidth, reqHeight);
                    break;
                case SDPART: {
                    // 给全路径
                    String prefix = Scheme.SDPART.crop(type);
                    if (!path.contains(prefix)) {
                        path = String.format("%s%s", prefix, path);
                        path = Scheme.SDABS.wrap(path);
                        item.setImgItemPath(path, index);
                    }
                    path = Scheme.SDABS.crop(path);
                    bitmap = PhotoUtil.decodeSampledBitmapFromFile(path,
                            reqWidth, reqHeight);
                    break;
                }
                case ASSETPART: {
                    // 给全路径
                    String prefix = Scheme.ASSETPART.crop(type);
                    // Same resolution as the storage case, but the stored path gets the assetsabs
                    // prefix and is opened from assets.
                    if (!path.contains(prefix)) {
                        path = String.format("%s%s", prefix, path);
                        path = Scheme.ASSETSABS.wrap(path);
                        item.setImgItemPath(path, index);
                    }
                    path = Scheme.ASSETSABS.crop(path);
                    in = WApplication.getAssetManager().open(path);
                    bitmap = PhotoUtil.decodeSampledBitmapFromInputStream(in,
                            reqWidth, reqHeight);
                    break;
                }
                default:
                    break;
            }
            bitmap = PhotoUtil.getScaledBitmap(bitmap, reqWidth, reqHeight);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Location schemes for image paths; each prefix is the scheme name followed by ://.
     */
    public enum Scheme {
        SDABS("sdabs"), SDPART("sdpart"), ASSETSABS("assetsabs"), ASSETPART(
                "assetspart"), UNKNOWN("");
        public String name;
        public String prefix;

        Scheme(String name) {
            this.name = name;
            this.prefix = name + "://";
        }

        /**
         * Checks the schemes in declaration order and returns the first whose prefix starts the
         * string; a null string or no match gives UNKNOWN.
         */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s.hasScheme(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        public final boolean hasScheme(String uri) {
            return uri.startsWith(prefix);
        }

        public String crop(String uri) {
            if (!hasScheme(uri)) {
                throw new IllegalArgumentException(String.format(
                        "URI [%1$s] doesn't have expected scheme [%2$s]", uri,
                        name));
            }
            return uri.substring(prefix.length());
        }

        /**
         * Prepends the prefix without checking for an existing one, so callers must pass a bare
         * path.
         */
        public String wrap(String path) {
            return prefix + path;
        }
    }

    /**
     * 获取两点之间距离
     */
    public static float getDistanceOfTwoPoints(float fX1, float fY1,
                                               float fX2, float fY2) {

        // Euclidean distance; for example, from (0,0) to (3,4) it is 5.
        float fDis = (float) Math.sqrt((fX1 - fX2) * (fX1 - fX2) + (fY1 - fY2)
                * (fY1 - fY2));
        return fDis;
    }

    /**
     * 获取直线的角度
     */
    public static float getLineAngle(float fX1, float fY1, float fX2, float fY2) {

        // Returns the slope dy/dx rather than an angle for ordinary lines. Example: (0,0) to (2,4)
        // gives 2. Vertical lines return 90 or 270 depending on direction, and a zero-length line
        // returns 0.
        float fAngle = 0;
        // 刚好垂直
        if (fX1 == fX2) {
            if (fY1 == fY2) {
                return 0;
            }
            return fY1 < fY2 ? 90.0f : 270.0f;
        }
        fAngle = (fY1 - fY2) / (fX1 - fX2);
        return fAngle;
    }

    /**
     * 获取直线在y轴上的截距
     */
    public static float getLineOffset(float fAngle, float fX1, float fY1) {
        // Intercept b = y - m*x. Example: slope 2 through (1,5) gives 3.
        return fY1 - fAngle * fX1;
    }

    /**
     * 获取某线的x值
     */
    public static float getLineX(float fY, float fX1, float fY1, float fX2,
                                 float fY2) {
        // A vertical line returns its constant x, and a zero slope returns 0. Otherwise x = (y -
        // b) / m; for example, slope 2 and intercept 3 at y 7 give x 2.
        float fAngle = getLineAngle(fX1, fY1, fX2, fY2);
        if (fX1 == fX2) {
            return fX1;
        }
        if (fAngle == 0) {
            return 0;
        }
        return (fY - getLineOffset(fAngle, fX1, fY1)) / fAngle;
    }

    /**
     * 获取某线的y值
     */
    public static float getLineY(float fX, float fX1, float fY1, float fX2,
                                 float fY2) {
        // A horizontal line returns its constant y1; otherwise y = m*x + b.
        float fAngle = getLineAngle(fX1, fY1, fX2, fY2);
        if (fAngle == 0) {
            return fY1;
        }
        return fAngle * fX + getLineOffset(fAngle, fX1, fY1);
    }

    /**
     * 判断一点是否在任意矩形内部
     *
     * @param fX    待判断点
     * @param fY    待判断点
     * @param fX1   矩形上的四个点
     * @param fY1   矩形上的四个点
     * @param fX2   矩形上的四个点
     * @param fY2   矩形上的四个点
     * @param fX3   矩形上的四个点
     * @param fY3   矩形上的四个点
     * @param fX4   矩形上的四个点
     * @param fY4   矩形上的四个点
     */
    public static boolean rectContain(float fX, float fY, float fX1, float fY1,
                                      float fX2, float fY2, float fX3, float fY3, float fX4, float fY4) {
        // Corners must be given in order around the shape. Edges 1-2 and 3-4 form the upper and
        // lower bounds, evaluated at fX; edges 1-4 and 2-3 form the side bounds, evaluated at fY.
        // Points on a bound count as inside. Example: corners (0,0), (10,0), (10,5), (0,5) and
        // point (3,2) give vertical bounds 0 and 5 and side bounds 0 and 10, so the result is
        // true.
        float fY1_LineY = getLineY(fX, fX1, fY1, fX2, fY2);
        float fY2_LineY = getLineY(fX, fX3, fY3, fX4, fY4);
        float fUp = 0;
        float fDown = 0;
        if (fY1_LineY > fY2_LineY) {
            fUp = fY2_LineY;
            fDown = fY1_LineY;
        } else {
            fUp = fY1_LineY;
            fDown = fY2_LineY;
        }
        // 在水平两条线之外
        if (fY < fUp || fY > fDown) {
            return false;
        }
        float fX1_LineX = getLineX(fY, fX1, fY1, fX4, fY4);
        float fX2_LineX = getLineX(fY, fX2, fY2, fX3, fY3);
        float fLeft = 0;
        float fRight = 0;
        if (fX1_LineX > fX2_LineX) {
            fLeft = fX2_LineX;
            fRight = fX1_LineX;
        } else {
            fLeft = fX1_LineX;
            fRight = fX2_LineX;
        }
        // 在竖直两条线之外
        if (fX < fLeft || fX > fRight) {
            return false;
        }
        return true;
    }

}
