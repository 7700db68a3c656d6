// Stand-in for the live-class SDK's PPT and whiteboard view (its renderer can't be had): a plain
// view that keeps its document's pages, the current page, the drawing mode and the shapes drawn,
// and tells its listeners. A tap calls the page-click and view-tap listeners, a double tap the
// double-tap listener (with the text shape under it, if any); a touch in shape mode draws a shape.
// The room's documents are the kinds that the room file's "pptDocs" lists ("static", "anim",
// "h5"); it keeps how they are shown (animated or static, covered or full), and whether remarks show.
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.ppt.listener.SimplePPTStatusListener;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.OnDoubleTapListener2;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

public class PPTView extends FrameLayout implements LifecycleObserver {
    private static final float TEXT_HIT = 40;

    public interface OnPPTPageClickListener {
        void onPageClick();
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final TextView pageView;
    private final List<Shape> shapes = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private SimplePPTStatusListener statusListener = new SimplePPTStatusListener();
    private OnPPTPageClickListener pageClickListener;
    private OnViewTapListener viewTapListener;
    private OnDoubleTapListener2 doubleTapListener;
    private Drawable background;
    /**
     * The page count is fixed at 1 in this stub, so the label always reads "1/1" and getMaxPage
     * always gives 0, unlike the SDK's view, where both follow the pages of the loaded document.
     */
    private final int pageCount = 1;
    private int currentPageIndex;
    private boolean turnPagesAuth;
    private boolean doubleTapScaleEnable;
    private LPConstants.PPTEditMode editMode = LPConstants.PPTEditMode.Normal;
    private LPConstants.ShapeType shapeType = LPConstants.ShapeType.Doodle;
    private float lastX;
    private float lastY;
    private List<String> docs;
    private boolean remarksEnable;
    private LPConstants.LPPPTShowWay showWay = LPConstants.LPPPTShowWay.SHOW_COVERED;
    private LPConstants.PPTViewType viewType = LPConstants.PPTViewType.STATIC;

    public PPTView(Context context) {
        super(context);
        pageView = new TextView(context);
        addView(pageView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        showPage();
        setOnClickListener(v -> {
            if (pageClickListener != null) {
                pageClickListener.onPageClick();
            }
            if (viewTapListener != null) {
                viewTapListener.onViewTap(this, lastX, lastY);
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener == null) {
                    return false;
                }
                doubleTapListener.onDoubleTapConfirmed();
                for (Shape shape : shapes) {
                    if (shape instanceof TextShape && Math.abs(shape.x - e.getX()) < TEXT_HIT && Math.abs(shape.y - e.getY()) < TEXT_HIT) {
                        doubleTapListener.onDoubleTapOnShape(shape);
                        break;
                    }
                }
                return true;
            }
        });
    }

    private void showPage() {
        pageView.setText((currentPageIndex + 1) + "/" + pageCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        gestureDetector.onTouchEvent(event);
        if (editMode == LPConstants.PPTEditMode.ShapeMode && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && shapeType != LPConstants.ShapeType.Text && shapeType != LPConstants.ShapeType.Laser) {
            shapes.add(new Shape(shapeType, lastX, lastY));
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (background == null) {
            setBackground(getPPTBgDrawable());
        }
        statusListener.onPPTViewAttached();
    }

    public void setPPTStatusListener(SimplePPTStatusListener listener) {
        statusListener = listener;
    }

    public void setPPTPageViewClickListener(OnPPTPageClickListener listener) {
        pageClickListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener2 listener) {
        doubleTapListener = listener;
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        doubleTapScaleEnable = enable;
    }

    /** Whether this user may turn the pages. */
    public void setPPTTurnPagesAuth(boolean auth) {
        turnPagesAuth = auth;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public int getMaxPage() {
        return pageCount - 1;
    }

    public void hidePageView() {
        pageView.setVisibility(GONE);
    }

    public void setPPTBackground(Drawable drawable) {
        background = drawable;
        setBackground(drawable);
    }

    /** The background when none is set. */
    public Drawable getPPTBgDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    public void setPPTEditMode(LPConstants.PPTEditMode mode) {
        editMode = mode;
    }

    public LPConstants.PPTEditMode getPPTEditMode() {
        return editMode;
    }

    public boolean isEditable() {
        return editMode != LPConstants.PPTEditMode.Normal;
    }

    public void setShapeType(LPConstants.ShapeType type) {
        shapeType = type;
    }

    public List<Shape> getShapes() {
        return new ArrayList<>(shapes);
    }

    public void eraseAllShapes() {
        shapes.clear();
        invalidate();
    }

    /** A text typed on the page: a new text shape where the page was touched, or an edited one. */
    public void sendDrawTextConfirmed(String beforeText, String afterText) {
        for (Shape shape : shapes) {
            if (shape instanceof TextShape && !beforeText.isEmpty() && beforeText.equals(((TextShape) shape).getText())) {
                ((TextShape) shape).setText(afterText);
                return;
            }
        }
        shapes.add(new TextShape(afterText, lastX, lastY));
    }

    public void invalidateCurrentPage() {
        invalidate();
    }

    /** The page where the drawn page sits in this view: it fills the view. */
    public void getPPTPagePositionInfo(LaserShapeLayer.PositionInfo info) {
        info.offsetWidth = 0;
        info.offsetHeight = 0;
    }

    /** Drawing ends with the lifecycle's owner. */
    public void addLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onOwnerDestroy() {
        editMode = LPConstants.PPTEditMode.Normal;
    }

    public void attachLiveRoom(LiveRoom liveRoom) {
        docs = liveRoom.strings("pptDocs");
        viewType = didRoomContainsAnimPPT() ? LPConstants.PPTViewType.ANIM : LPConstants.PPTViewType.STATIC;
    }

    public boolean isHavePPT() {
        return docs != null && !docs.isEmpty();
    }

    public boolean didRoomContainsAnimPPT() {
        return isHavePPT() && (docs.contains("anim") || docs.contains("h5"));
    }

    public boolean didRoomContainsH5PPT() {
        return isHavePPT() && docs.contains("h5");
    }

    public LPConstants.PPTViewType getTargetPPTViewType() {
        return viewType;
    }

    /** Shows the animated documents as such (true) or as static pages; false when none is animated. */
    public boolean setAnimPPTEnable(boolean enable) {
        if (enable && !didRoomContainsAnimPPT()) {
            return false;
        }
        viewType = enable ? LPConstants.PPTViewType.ANIM : LPConstants.PPTViewType.STATIC;
        return true;
    }

    public boolean isRemarksEnable() {
        return remarksEnable;
    }

    public void setRemarksEnable(boolean enable) {
        remarksEnable = enable;
    }

    public LPConstants.LPPPTShowWay getPptShowWay() {
        return showWay;
    }

    public void setPptShowWay(LPConstants.LPPPTShowWay showWay) {
        this.showWay = showWay;
    }
}
