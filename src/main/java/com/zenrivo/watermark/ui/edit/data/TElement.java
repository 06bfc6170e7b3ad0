/*
 * Holds the on-screen geometry and touch state of one editable watermark element: a wWidth by
 * wHeight rectangle whose corners and centre are kept untransformed in srcPoints and, after
 * transformation by matrix, in desPoints. dispatchTouchEvent picks a gesture on ACTION_DOWN by
 * hit-testing the colour panel, the delete, rotate/scale and colour buttons, and the body. Later
 * events feed translateByTouch or rotateAndScaleByTouch, which post changes onto matrix and remap
 * the points. After each mapped change, the button centres in desBtnCenterPoints are copied from
 * the mapped corners. Bitmap work is split into initBitmap and refreshBitmap, which getDrawBitmap
 * drives through the bitmapInited and needRefresh flags.
 */
package com.zenrivo.watermark.ui.edit.data;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.template.TPItemBase;
import com.zenrivo.watermark.ui.ColorPanel;
import com.zenrivo.watermark.ui.edit.helper.TemplateUtils;
import com.zenrivo.watermark.utility.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 水印模板的基本编辑元素
 */

public class TElement {

    public static final float VERIFY_ANGLE = 10;

    public static final int PANNEL_CIRCLE_DISTANCE = WApplication.dip2px(50);

    public static final int PANNEL_CIRCLE_RADIUS = WApplication.dip2px(10);

    /**
     * eventType holds one of these. dispatchTouchEvent chooses it on ACTION_DOWN, and the events
     * that follow act on it until ACTION_UP resets it to KEVENTTYPE_DEFAULT.
     */
    public static final int KEVENTTYPE_DEFAULT = 0;
    public static final int KEVENTTYPE_DELETE = 1;
    public static final int KEVENTTYPE_TRANSLATE = 2;
    public static final int KEVENTTYPE_ROTATESCALE = 3;
    public static final int KEVENTTYPE_CHANGECOLOR = 4;
    /**
     * Corner indices into the flat point arrays: index*2 is x and index*2+1 is y, so
     * KPOINT_RIGHT_BOTTOM reads slots 4 and 5. KPOINT_CENTER (slots 8 and 9) exists only in
     * desPoints and srcPoints, not in the six-slot desBtnCenterPoints.
     */
    public static final int KPOINT_LEFT_TOP = 0;
    public static final int KPOINT_RIGHT_TOP = 1;
    public static final int KPOINT_RIGHT_BOTTOM = 2;
    public static final int KPOINT_LEFT_BOTTOM = 3;
    public static final int KPOINT_CENTER = 4;
    public TPItemBase itemBaseTP;// 模板xml的解析数据
    //--------------------------------------------------------
    public Bitmap bitmap;// 绘制的bitmap

    /**
     * Bounds for rotate/scale touches: rotateAndScaleByTouch ignores any point at or beyond 0,
     * parentW or parentH.
     */
    public float parentH;
    public float parentW;
    public Matrix matrix;
    /**
     * Six floats holding the delete (left-top), colour (right-top) and rotate/scale (right-bottom)
     * button centres, refreshed by mapBtnPoints.
     */
    public float[] desBtnCenterPoints;
    public float wBtnRadius;
    /**
     * initLastDegree sets these once, on the first rotate/scale touch; initDegree then keeps that
     * first angle.
     */
    public boolean degreeInited;
    public float initDegree;
    public float wWidth;
    public float wHeight;
    /**
     * Corners LT, RT, RB, LB and then the centre of rect, before any transform; matrix.mapPoints
     * always reads from here.
     */
    public float[] srcPoints;
    /**
     * Same layout as srcPoints, but mapped through matrix; hit tests and the rotation pivot read
     * these screen coordinates.
     */
    public float[] desPoints;
    /**
     * Offset applied by initPostTranslate; it is kept apart from doTranslateX/Y, which sum only
     * the later postTranslate moves.
     */
    public float initTranslateX = 0;
    public float initTranslateY = 0;
    public float doTranslateX = 0;
    public float doTranslateY = 0;
    /**
     * Running totals kept beside matrix: doScale multiplies each x factor and doRotate adds each
     * angle, so two 1.5 scales leave doScale at 2.25.
     */
    public float doScale = 1;
    public float doRotate = 0;
    //--------------------------------------------------------
    public float lastDegree = 0;
    public float unusedOffsetX = 0;
    public float unusedOffsetY = 0;
    /**
     * Previous touch position. It is updated at the end of every accepted dispatchTouchEvent, so
     * moves and scale factors are always deltas from the last event, not from the gesture start.
     */
    public float lastTouchX = 0;
    public float lastTouchY = 0;
    public int eventType;
    public float wCh;
    public float photoWidth;
    public float photoHeight;
    public RectF rect;

    public int translateDrt = 0;
    /**
     * Read by getDrawBitmap to tell the first draw from later ones; recycleBitmapOnly and setInit
     * clear it so the next draw starts over.
     */
    public boolean bitmapInited = false;
    public boolean needRefresh = false;
    /**
     * 是否可以关闭删除
     */
    public boolean canClose = true;
    /**
     * 是否可以旋转
     */
    public boolean canRotate = true;
    /**
     * 是否可以缩放
     */
    public boolean canScale = true;
    /**
     * 是否可以移动
     */
    public boolean canMove = true;
    /**
     * 是可以编辑
     */
    public boolean canEdit = false;
    /**
     * 是否可以改变颜色
     */
    public boolean canChangeColor = false;
    /**
     * 是否展示色板
     */
    public boolean showColorPanel;
    /**
     * 色板对象
     */
    public ColorPanel colorPanel;
    /**
     * 换色列表
     */
    public List<Integer> colors = new ArrayList<Integer>();
    /**
     * 按钮感应半径（dip）
     */
    public static final int KBUTTON_RADIUS_DIP = 20;
    /**
     * 换色按钮点击的色板索引
     */
    public int clickedPanelIndex = -1;
    /**
     * 换色按钮的事件
     */
    public boolean colorEventPending;

    /**
     * rect must exist before initDefaults, because updateDrawPoints builds the point arrays from
     * it. photoWidth and photoHeight stay 0 with this constructor.
     */
    public TElement(float wWidth, float wHeight) {
        this.wWidth = wWidth;
        this.wHeight = wHeight;
        rect = new RectF(0, 0, wWidth, wHeight);
        initDefaults();
    }

    public TElement(float wWidth, float wHeight, float photoWidth, float photoHeight, boolean canClose, boolean canRotate, boolean canScale, boolean canMove, boolean canEdit) {
        this(wWidth, wHeight);
        this.canClose = canClose;
        this.canRotate = canRotate;
        this.canScale = canScale;
        this.canMove = canMove;
        this.canEdit = canEdit;
        this.photoHeight = photoHeight;
        this.photoWidth = photoWidth;
    }

    public TElement(float wWidth, float wHeight, float photoWidth, float photoHeight, boolean canClose, boolean canRotate, boolean canScale, boolean canMove,
            boolean canEdit, boolean canChangeColor) {
        this(wWidth, wHeight, photoWidth, photoHeight, canClose, canRotate, canScale, canMove, canEdit);
        this.canChangeColor = canChangeColor;
    }

    /**
     * 返回点击的色板的索引
     *
     * @param x
     * @param y
     * @return int
     */
    public int getClickedPanelIndex(float x, float y) {
        // With no panel attached no index can be hit, so -1 is returned, the same value as a miss.
        if (colorPanel == null) {
            return -1;
        }
        return colorPanel.clickPanel(x, y);
    }

    /**
     * Rotates by the change in angle of the touch around the element centre and scales by the
     * change in its distance from the centre, both measured against the previous touch.
     */
    public final void rotateAndScaleByTouch(float x, float y) {//实现旋转操作，x,y为鼠标点取值

        if (canRotate || canScale) {
            // Slots 8 and 9 are the mapped centre, so the pivot follows the element after earlier
            // moves.
            float rotateAndScaleButtonX = desPoints[8];//原图片的中心点的X
            float rotateAndScaleButtonY = desPoints[9];//原图片的中心点的Y
            if (!(x <= 0 || x >= parentW || y <= 0 || y >= parentH)) {
                if (canRotate) {
                    float degree = 0;//旋转角度
                    double sin = 0;
                    float offsetX = x - rotateAndScaleButtonX;//与原图片的相对大小，X
                    float offsetY = y - rotateAndScaleButtonY;//与原图片的相对大小，Y
                    // asin(dy / r) only gives -90..90 degrees; a touch exactly on the centre
                    // divides 0 by 0, and the NaN case below then turns the angle into 0.
                    sin = (offsetY) / (Math.sqrt(offsetX * offsetX + offsetY * offsetY));
                    sin = Math.asin(sin);//计算旋转多少度
                    degree = (float) (180 * sin / Math.PI);//最终得到的度数
                    //cos>0,sin>0一象限;cos<0,sin>0二象限;cos<0,sin<0三象限;cos>0,sin<0四象限
                    if (Float.isNaN(degree)) {
                        degree = 0;
                    } else if (offsetX >= 0 && offsetY >= 0) {
                        degree = degree;
                    } else if (offsetX < 0 && offsetY >= 0) {
                        degree = 180 - degree;
                    } else if (offsetX >= 0 && offsetY < 0) {
                        degree = 360 + degree;
                    } else if (offsetX < 0 && offsetY < 0) {
                        degree = 180 - degree;
                    }
                    // When scaling follows, the no-map rotate is enough, because postScale remaps
                    // the points afterwards; otherwise postRotate must remap them itself.
                    if (canScale) {//区分是否可缩放
                        // Only the difference from lastDegree is posted. Crossing the 0/360 seam,
                        // for example from 359 to 1, gives -358, which the matrix treats the same
                        // as a 2 degree turn.
                        postRotateNoMap(degree - lastDegree, rotateAndScaleButtonX, rotateAndScaleButtonY);
                    } else {
                        postRotate(degree - lastDegree, rotateAndScaleButtonX, rotateAndScaleButtonY);
                    }
                    lastDegree = degree;
                }
                if (canScale) {//区分是否可缩放
                    // Ratio of the current to the previous distance from the centre. Moving from
                    // 100px to 150px away gives 1.5, applied on both axes around the centre.
                    float scaleMultiple = TemplateUtils.getDistanceOfTwoPoints(x, y, rotateAndScaleButtonX, rotateAndScaleButtonY)
                                                  / TemplateUtils.getDistanceOfTwoPoints(lastTouchX, lastTouchY, rotateAndScaleButtonX, rotateAndScaleButtonY);//计算缩放倍数
                    postScale(scaleMultiple, scaleMultiple, rotateAndScaleButtonX, rotateAndScaleButtonY);//最终实现缩放
                }
            }
        }
    }

    /**
     * Moves by the distance since the previous touch; for example, from (10, 10) to (14, 7) posts
     * a move of (4, -3).
     */
    public final void translateByTouch(float x, float y) {

        float offsetX = 0;
        float offsetY = 0;
        offsetX = x - lastTouchX;
        offsetY = y - lastTouchY;
        postTranslate(offsetX, offsetY);
    }

    /**
     * 改变需要绘制的bitmap
     *
     * @param w
     * @param h
     * @param pw
     * @param ph
     * @param noInit
     */
    public void changeBitmap(float w, float h, float pw, float ph, boolean noInit) {
        // The size and rect change, but matrix is left as it is, so the element keeps its
        // position, rotation and scale.
        wWidth = w;
        wHeight = h;
        rect.set(0, 0, wWidth, wHeight);
        photoWidth = pw;
        photoHeight = ph;
        if (!noInit) {
            // With no usable bitmap, a blank ARGB_8888 one of the new size is created; otherwise
            // the existing one is passed to PhotoUtil.getScaledBitmap at the new size.
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = Bitmap.createBitmap((int) wWidth, (int) wHeight, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = PhotoUtil.getScaledBitmap(bitmap, (int) wWidth, (int) wHeight);
            }
        } else {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // This rebuilds the points from the new rect and maps them through the current matrix.
        updateDrawPoints();
        matrix.mapPoints(desPoints, srcPoints);
        mapBtnPoints();
    }

    /**
     * Fills the point arrays from rect and starts an identity matrix; the button hit radius is
     * converted from KBUTTON_RADIUS_DIP.
     */
    public final void initDefaults() {
        updateDrawPoints();
        matrix = new Matrix();
        wBtnRadius = WApplication.dip2px(KBUTTON_RADIUS_DIP);
    }

    /**
     * @return true 事件分发成功 flase 事件反复消费
     */
    public boolean dispatchTouchEvent(float x, float y, int action) {

        // DOWN decides the gesture by priority: an open colour panel hit, then delete,
        // rotate/scale, move, the colour button, and finally nothing. This order matters where the
        // button squares overlap the body.
        if (action == MotionEvent.ACTION_DOWN) {
            // The assignment inside the condition stores the hit panel index, which the
            // CHANGECOLOR case below uses on a later event.
            if (showColorPanel && (clickedPanelIndex = getClickedPanelIndex(x, y)) != -1) {// 点击色板实现换色功能
                colorEventPending = false;
                eventType = KEVENTTYPE_CHANGECOLOR;
                showColorPanel = false;

            } else if (canClose && isDeleteEvent(x, y)) {//判断是否是删除事件
                showColorPanel = false;
                eventType = KEVENTTYPE_DELETE;
            } else if ((canRotate || canScale) && isRotateAndScaleEvent(x, y)) {//判断是否是旋转缩放事件
                showColorPanel = false;
                initLastDegree(x, y);
                eventType = KEVENTTYPE_ROTATESCALE;
            } else if (canMove && isTranslateEvent(x, y)) {//判断是否是移动事件
                showColorPanel = false;
                eventType = KEVENTTYPE_TRANSLATE;
            } else if (canChangeColor && isChangeColorEvent(x, y)) {
                eventType = KEVENTTYPE_CHANGECOLOR;
                colorEventPending = true;
            } else {

                showColorPanel = false;
                eventType = KEVENTTYPE_DEFAULT;
            }
            lastTouchX = x;
            lastTouchY = y;
        }
        // Only MOVE events can be refused. A refused MOVE also skips the lastTouch update, so the
        // next accepted move measures from the last accepted point.
        if (!shouldDoAction(x, y) && action == MotionEvent.ACTION_MOVE) {
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            switch (eventType()) {
                case KEVENTTYPE_TRANSLATE:
                    translateByTouch(x, y);
                    break;
                case KEVENTTYPE_ROTATESCALE:
                    rotateAndScaleByTouch(x, y);
                    break;
                // Each flag is cleared as soon as it is used, so a run of MOVE events toggles the
                // panel and reports a panel click only once per press.
                case KEVENTTYPE_CHANGECOLOR:
                    if (colorEventPending) {
                        colorEventPending = false;
                        showColorPanel = !showColorPanel;
                    }

                    if (clickedPanelIndex != -1) {

                        onColorPanelItemClicked(clickedPanelIndex);
                        clickedPanelIndex = -1;
                    }
                    break;
            }
        }
        // eventType is reset after the switch above, so an UP still completes a pending colour
        // action before the gesture ends.
        if (action == MotionEvent.ACTION_UP) {
            eventType = KEVENTTYPE_DEFAULT;
        }
        lastTouchX = x;
        lastTouchY = y;

        return true;
    }

    /**
     * 初始化将要绘制的轮廓
     */
    public final void updateDrawPoints() {
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        // Ten floats: the four corners clockwise from left-top, then the centre. A 100x40 rect
        // gives LT (0,0), RT (100,0), RB (100,40), LB (0,40) and centre (50,20).
        desPoints = new float[]{left, top, right, top, right, bottom, left, bottom, (left + right) / 2, (top + bottom) / 2};
        srcPoints = desPoints.clone();
        // Starts the button centres at the unmapped LT, RT and RB corners.
        desBtnCenterPoints = new float[]{rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom};
    }

    public int eventType() {
        return eventType;
    }

    /**
     * Does nothing here; dispatchTouchEvent calls it with the panel index after a colour panel
     * click.
     */
    public void onColorPanelItemClicked(int index) {

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ColorPanel getColorPanel() {
        return colorPanel;
    }

    public List<Integer> getColors() {
        return colors;
    }

    /**
     * The first call only runs initBitmap, unless needRefresh is already set. Every later call
     * refreshes with selectedindex, so only the initial draw skips the refresh.
     */
    public Bitmap getDrawBitmap(int selectedindex) {
        // 取初始化前的状态，首次初始化时不刷新
        boolean inited = bitmapInited;
        if (!inited) {
            initBitmap();
        }
        if (inited || needRefresh) {
            refreshBitmap(selectedindex);
        }
        return bitmap;
    }

    public TPItemBase getItemBaseTP() {
        return itemBaseTP;
    }

    public float getParentH() {
        return parentH;
    }

    public float getParentW() {
        return parentW;
    }

    public int getTranslateDrt() {
        return translateDrt;
    }

    public float getwBtnRadius() {
        return wBtnRadius;
    }

    public float[] getwDes() {
        return desPoints;
    }

    public float[] getwDesBtnCenter() {
        return desBtnCenterPoints;
    }

    public float getwHeight() {
        return wHeight;
    }

    public Matrix getwMatrix() {
        return matrix;
    }

    public float[] getwSrc() {

        return srcPoints;
    }

    public float getwWidth() {
        return wWidth;
    }

    public void initBitmap() {
        bitmapInited = true;
    }

    /**
     * Records the current touch angle around the centre, using the same 0..360 quadrant rule as
     * rotateAndScaleByTouch, so the first MOVE rotates by the change in angle rather than by the
     * absolute angle.
     */
    public void initLastDegree(float x, float y) {
        float rotateButtonX = desPoints[8];
        float rotateButtonY = desPoints[9];
        float dx = x - rotateButtonX;
        float dy = y - rotateButtonY;
        double sin = 0;
        sin = (dy) / (Math.sqrt(dx * dx + dy * dy));
        sin = Math.asin(sin);
        float degree = (float) (180 * sin / Math.PI);
        // A touch exactly on the centre gives NaN, and lastDegree then keeps its old value.
        if (!Float.isNaN(degree)) {
            if (dx >= 0 && dy >= 0) {
                lastDegree = degree;
            } else if (dx < 0 && dy >= 0) {
                lastDegree = 180 - degree;
            } else if (dx >= 0 && dy < 0) {
                lastDegree = 360 + degree;
            } else if (dx < 0 && dy < 0) {
                lastDegree = 180 - degree;
            }
        }
        if (!degreeInited) {
            degreeInited = true;
            initDegree = lastDegree;
        }
    }

    /**
     * Places the element at its starting offset and maps the points and buttons. doTranslateX/Y
     * are not touched, so they later count only user moves.
     */
    public void initPostTranslate(float x, float y) {

        initTranslateX = x;
        initTranslateY = y;
        matrix.postTranslate(x, y);
        matrix.mapPoints(desPoints, srcPoints);
        mapBtnPoints();

    }

    public boolean isCanChangeColor() {
        return canChangeColor;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public boolean isCanRotate() {
        return canRotate;
    }

    public boolean isCanScale() {
        return canScale;
    }

    /**
     * Square hit box with sides 2*wBtnRadius around the right-top button centre, edges included;
     * it is a box test, not a circle.
     */
    public boolean isChangeColorEvent(float x, float y) {
        float centerx = desBtnCenterPoints[2];
        float centery = desBtnCenterPoints[3];
        if (centerx - wBtnRadius <= x && centerx + wBtnRadius >= x && centery + wBtnRadius >= y && centery - wBtnRadius <= y) {
            return true;
        }
        return false;
    }

    /**
     * The same square test around the left-top (delete) button centre.
     */
    public boolean isDeleteEvent(float x, float y) {
        float centerx = desBtnCenterPoints[KPOINT_LEFT_TOP * 2];
        float centery = desBtnCenterPoints[KPOINT_LEFT_TOP * 2 + 1];
        if (centerx - wBtnRadius <= x && centerx + wBtnRadius >= x && centery + wBtnRadius >= y && centery - wBtnRadius <= y) {
            return true;
        }
        return false;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public boolean isRotateAndScaleEvent(float x, float y) {
        float centerx = desBtnCenterPoints[KPOINT_RIGHT_BOTTOM * 2];
        float centery = desBtnCenterPoints[KPOINT_RIGHT_BOTTOM * 2 + 1];
        if (centerx - wBtnRadius <= x && centerx + wBtnRadius >= x && centery + wBtnRadius >= y && centery - wBtnRadius <= y) {
            return true;
        }
        return false;
    }

    public boolean isShowColorPanel() {
        return showColorPanel;
    }

    /**
     * Passes the four mapped corners in LT, RT, RB, LB order, so the test follows the rotated
     * outline rather than the untransformed rect.
     */
    public boolean isTranslateEvent(float x, float y) {
        if (TemplateUtils.rectContain(x, y, desPoints[KPOINT_LEFT_TOP * 2], desPoints[KPOINT_LEFT_TOP * 2 + 1], desPoints[KPOINT_RIGHT_TOP * 2],
                                             desPoints[KPOINT_RIGHT_TOP * 2 + 1], desPoints[KPOINT_RIGHT_BOTTOM * 2], desPoints[KPOINT_RIGHT_BOTTOM * 2 + 1],
                                             desPoints[KPOINT_LEFT_BOTTOM * 2], desPoints[KPOINT_LEFT_BOTTOM * 2 + 1])) {
            return true;
        }
        return false;
    }

    /**
     * Left-top is always copied. Right-bottom is copied only for rotatable or scalable elements,
     * and right-top only for colour-changeable ones; otherwise those slots keep their values from
     * updateDrawPoints.
     */
    public void mapBtnPoints() {
        desBtnCenterPoints[KPOINT_LEFT_TOP * 2] = desPoints[KPOINT_LEFT_TOP * 2];
        desBtnCenterPoints[KPOINT_LEFT_TOP * 2 + 1] = desPoints[KPOINT_LEFT_TOP * 2 + 1];
        if ((canRotate || canScale) && desBtnCenterPoints.length > KPOINT_RIGHT_BOTTOM * 2 + 1) {
            desBtnCenterPoints[KPOINT_RIGHT_BOTTOM * 2] = desPoints[KPOINT_RIGHT_BOTTOM * 2];
            desBtnCenterPoints[KPOINT_RIGHT_BOTTOM * 2 + 1] = desPoints[KPOINT_RIGHT_BOTTOM * 2 + 1];
        }
        if (canChangeColor) {
            desBtnCenterPoints[KPOINT_RIGHT_TOP * 2] = desPoints[KPOINT_RIGHT_TOP * 2];
            desBtnCenterPoints[KPOINT_RIGHT_TOP * 2 + 1] = desPoints[KPOINT_RIGHT_TOP * 2 + 1];
        }
    }

    /**
     * Posting onto the matrix applies the rotation after everything already in it, around the
     * given screen point; remapping from srcPoints keeps desPoints consistent with the full
     * matrix.
     */
    public void postRotate(float degrees, float px, float py) {

        doRotate += degrees;
        matrix.postRotate(degrees, px, py);
        matrix.mapPoints(desPoints, srcPoints);
        mapBtnPoints();
    }

    /**
     * Updates the matrix and doRotate only; desPoints and the buttons stay stale until a mapping
     * call such as postScale follows.
     */
    public void postRotateNoMap(float degrees, float px, float py) {
        doRotate += degrees;
        matrix.postRotate(degrees, px, py);
    }

    public void postScale(float sx, float sy, float px, float py) {

        doScale *= sx;
        matrix.postScale(sx, sy, px, py);
        matrix.mapPoints(desPoints, srcPoints);
        mapBtnPoints();
    }

    /**
     * Adds to the running totals and remaps all points and buttons, so hit tests see the new
     * position straight away.
     */
    public void postTranslate(float x, float y) {

        doTranslateX += x;
        doTranslateY += y;
        matrix.postTranslate(x, y);
        matrix.mapPoints(desPoints, srcPoints);
        mapBtnPoints();
    }

    /**
     * Drops the template data as well as the bitmap; recycleBitmapOnly keeps the template and
     * resets bitmapInited so the next getDrawBitmap rebuilds.
     */
    public void recycle() {
        itemBaseTP = null;
        if (bitmap != null)
            bitmap.recycle();
        bitmap = null;
    }

    public void recycleBitmapOnly() {
        if (bitmap != null)
            bitmap.recycle();
        bitmap = null;
        bitmapInited = false;
    }

    public void refreshBitmap() {

        refreshBitmap(0);
    }

    //刷新bitmap
    public void refreshBitmap(int selectedindex) {
        // Only clears the flag here, so after a refresh getDrawBitmap will not treat the element
        // as needing another one.
        needRefresh = false;
    }

    /**
     * These helpers change only the matrix: desPoints, the buttons and the do* totals are not
     * updated.
     */
    public void rotateMore(float degrees) {
        matrix.postRotate(degrees);
    }

    public void rotateMore(float degrees, float px, float py) {

        matrix.postRotate(degrees, px, py);
    }

    public void scaleMore(float px) {
        matrix.postScale(px, px);
    }

    public void scaleMre(float px, float px1, float py) {

        matrix.postScale(px, px, px1, py);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCanChangeColor(boolean canChangeColor) {
        this.canChangeColor = canChangeColor;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setColorPanel(ColorPanel colorPanel) {
        this.colorPanel = colorPanel;
    }

    public void setInit() {

        bitmapInited = false;
    }

    /**
     * Each colour string goes through Color.parseColor and is appended to colors; calling this
     * again adds to the list rather than replacing it.
     */
    public void setItemBaseTP(TPItemBase itemBaseTP) {
        this.itemBaseTP = itemBaseTP;
        List<String> strs = itemBaseTP.getColors();
        if (strs != null) {
            for (int i = 0; i < strs.size(); i++) {
                colors.add(Color.parseColor(strs.get(i)));
            }
        }
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setParentH(float parentH) {
        this.parentH = parentH;
    }

    public void setParentW(float parentW) {
        this.parentW = parentW;
    }

    public void setTranslateDrt(int translateDrt) {
        this.translateDrt = translateDrt;
    }

    public void setwBtnRadius(float wBtnRadius) {
        this.wBtnRadius = wBtnRadius;
    }

    public void setwDes(float[] wDes) {
        this.desPoints = wDes;
    }

    public void setwDesBtnCenter(float[] wDesbtnCenter) {
        this.desBtnCenterPoints = wDesbtnCenter;
    }

    public void setwHeight(float wHeight) {
        this.wHeight = wHeight;
    }

    public void setwMatrix(Matrix wMatrix) {
        this.matrix = wMatrix;
    }

    public void setwWidth(float wWidth) {
        this.wWidth = wWidth;
    }

    /**
     * Always true here, so dispatchTouchEvent never refuses a MOVE on its own.
     */
    public boolean shouldDoAction(float x, float y) {
        return true;
    }

    public void translateMore(float x, float py) {
        matrix.postTranslate(x, py);
    }
}
