/*
 * Shows an image through PhotoView and overlays editable annotation shapes on it.
 * dispatchTouchEvent routes each event by mode. EDIT selects the topmost hit shape and feeds it
 * the gesture, or builds a new shape from noteConfig. ERASE removes shapes the finger drags over,
 * and unhandled events fall through to PhotoView's zoom and pan. Hit tests, touches and drawing
 * all work against drawRect, the on-screen image rectangle, and each add, removal or attribute
 * change becomes a HistoryRecord that undo and redo move between two stacks while a
 * NoteGraphListener is told. Mosaic and blurred copies of the current image are built on first
 * request and dropped when the image changes.
 */
package com.lc.hx.svg.view.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lc.common.util.BitmapUtil;
import com.lc.hx.media.photoview.OnMatrixChangedListener;
import com.lc.hx.media.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class NoteGraphView extends PhotoView {
    // 画笔配置
    private ShapeState noteConfig = new ShapeState();
    // 操作模式
    private OptMode optMode = OptMode.EDIT;
    // 当前正在绘制的笔记
    private NoteItem newNote;
    // 当前选中的笔记
    private NoteItem selectedNote;
    // 当前点中的笔记
    private NoteItem touchedNote;
    /**
     * Position where the last move was applied. It moves forward after each accepted step, so the
     * slop is measured from there and not from the first touch.
     */
    private float downX, downY;
    private float touchSlop;
    /**
     * Order matters: later entries draw above earlier ones in the same pass and are hit-tested
     * first.
     */
    private List<NoteItem> notes;
    // 撤销堆栈
    private List<HistoryRecord> undoStack = new CappedList<HistoryRecord>();
    // 重做队列
    private List<HistoryRecord> redoStack = new CappedList<HistoryRecord>();
    /**
     * When true, a touch on empty space starts a new shape.
     */
    private boolean canAppend;
    /**
     * When true, dispatchTouchEvent reports every event as consumed, so PhotoView gets none of
     * them.
     */
    private boolean canConsume;
    private NoteGraphListener listener;

    /**
     * Reused list passed to the listener. Later events clear and refill it, so its contents change
     * after a callback returns.
     */
    private List<NoteItem> changedNotes = new ArrayList<NoteItem>();
    // 是否已处理消息
    private boolean handled = false;
    /**
     * Copy of the touched shape's attributes, taken on ACTION_DOWN before the shape changes them.
     * It becomes the undo state when the gesture ends.
     */
    private ShapeData savedAttrs;

    protected Paint paint;
    /**
     * Screen rectangle of the displayed image. It is null until the first matrix change or a call
     * to setDrawRect.
     */
    Rect drawRect;


    public NoteGraphView(Context context) {
        super(context);
        initView();
    }

    public NoteGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NoteGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        notes = new ArrayList<NoteItem>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        resetPaint();
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        ShapeConfig.init(getContext());
        
        // The listener writes into the existing Rect in place and truncates the float edges to
        // int. A Rect handed to setDrawRect is therefore updated by later matrix changes.
        setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                if (drawRect == null) {
                    drawRect = new Rect();
                }
                drawRect.left = (int) rect.left;
                drawRect.right = (int) rect.right;
                drawRect.top = (int) rect.top;
                drawRect.bottom = (int) rect.bottom;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Starts true, so while drawRect is still null, EDIT and ERASE events are reported
        // consumed and PhotoView is skipped.
        boolean result = true;
        // 橡皮擦操作
        if (optMode == OptMode.ERASE) {
            // Erase events outside the image are still reported consumed, so the image cannot be
            // zoomed or panned while erasing.
            if (drawRect != null && GeometryUtil.inRect(ev.getX(), ev.getY(), drawRect)) {
                result = handleErase(ev);
            }
        }
        // 图形编辑操作
        else if (optMode == OptMode.EDIT) {
            if (drawRect != null) {
                result = false;
                if (GeometryUtil.inRect(ev.getX(), ev.getY(), drawRect)) {
                    result = handleTouch(ev);
                }
                // canConsume wins over the handler's result. Otherwise an event the shapes left
                // unhandled goes on to PhotoView.
                if (canConsume) {
                    result = canConsume;
                } else if (!result) {
                    result = super.dispatchTouchEvent(ev);
                }
            }
        }
        // 禁用操作
        else {
            if (canConsume) {
                result = canConsume;
            } else {
                result = super.dispatchTouchEvent(ev);
            }
        }
        return result;
    }

    /*
     * 事件处理
     */
    private boolean handleTouch(MotionEvent event) {
        // Returns handled, which tells dispatchTouchEvent whether to keep the event from
        // PhotoView. It is set on a hit, on clearing a selection, and once a new shape moves past
        // the slop.
        float x = event.getX();
        float y = event.getY();
        // A second pointer drops the shape being created and clears handled, leaving pinch
        // gestures to PhotoView. getAction is not masked, so pointer down and pointer up events
        // match none of the cases below.
        if (event.getPointerCount() > 1) {
            handled = false;
            newNote = null;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                handled = false;
                downX = x;
                downY = y;
                // Touch coordinates are converted against drawRect before hit testing.
                int noteIndex = findNoteIndex(GeometryUtil.normalizeX(x, drawRect),
                        GeometryUtil.normalizeY(y, drawRect));
                changedNotes.clear();
                if (noteIndex >= 0) {
                    // Moving the hit shape to the end brings it to the top of its drawing pass and
                    // makes it the first one hit next time.
                    touchedNote = notes.remove(noteIndex);
                    notes.add(touchedNote);
                    if (selectedNote != null && touchedNote != selectedNote) {
                        selectedNote.setSelected(false);
                    }
                    touchedNote.setSelected(true);
                    selectedNote = touchedNote;
                    if (touchedNote.getAttrs() != null) {
                        // The copy is taken before consumeTouch, so undo restores the shape as it
                        // was before this gesture.
                        savedAttrs = touchedNote.getAttrs().copy();
                    }
                    touchedNote.consumeTouch(event, drawRect);
                    handled = true;
                    if (listener != null) {
                        listener.onNoteSelected(this, touchedNote);
                    }
                    invalidate();
                } else {
                    // Tapping empty space clears the selection. handled is set so that this tap is
                    // kept from PhotoView.
                    if (selectedNote != null) {
                        handled = true;
                        selectedNote.setSelected(false);
                        selectedNote = null;
                        invalidate();
                    }
                    // Starting a new shape does not set handled, so PhotoView still gets this down
                    // event. handled only becomes true once the finger moves past the slop.
                    if (canAppend) {
                        ShapeState config = noteConfig;
                        newNote = ShapeConfig.createShape(config.getType());
                        newNote.attachTo(this);
                        // Color and width are copied into a fresh StrokeStyle instead of passing
                        // the config's own style object.
                        ShapeState.StrokeStyle strokeStyle = new ShapeState.StrokeStyle();
                        strokeStyle.color = config.getStyle().color;
                        strokeStyle.strokeWidth = config.getStyle().strokeWidth;
                        newNote.applyConfig(strokeStyle);
                        newNote.onTouch(event, drawRect);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (touchedNote != null) {
                    touchedNote.consumeTouch(event, drawRect);
                    // A finished gesture on an existing shape is recorded as an attribute change
                    // against savedAttrs and reported through onNotesAdded.
                    if (touchedNote.isComplete()) {
                        undoStack.add(new HistoryRecord(touchedNote, 2, savedAttrs));
                        changedNotes.add(touchedNote);
                        if (listener != null) {
                            listener.onNotesAdded(this, changedNotes);
                        }
                    } else if (touchedNote.isDeleteRequested()) {
                        notes.remove(touchedNote);
                        undoStack.add(new HistoryRecord(touchedNote, 0));
                        changedNotes.add(touchedNote);
                        if (listener != null) {
                            listener.onNotesRemoved(this, changedNotes);
                        }
                        invalidate();
                    }
                    touchedNote = null;
                } else if (newNote != null) {
                    newNote.onTouch(event, drawRect);
                    // A new shape that is not complete on lift is dropped with no history entry.
                    if (newNote.isComplete()) {
                        if (notes != null) {
                            notes.add(newNote);
                        }
                        undoStack.add(new HistoryRecord(newNote, 1));
                        if (listener != null) {
                            listener.onNoteAdded(this, newNote);
                        }
                    }
                    invalidate();
                    newNote = null;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchedNote != null) {
                    // consumeTouch's result says whether the shape changed and needs a redraw.
                    if (touchedNote.consumeTouch(event, drawRect)) {
                        invalidate();
                    }
                } else if (newNote != null) {
                    float dx = Math.abs(x - downX);
                    float dy = Math.abs(y - downY);
                    // Small moves are ignored until one axis reaches the slop. With an 8 px slop,
                    // 5 px steps are skipped until the finger is 8 px from the last accepted point
                    // on either axis.
                    if (dx >= touchSlop || dy >= touchSlop) {
                        handled = true;
                        newNote.onTouch(event, drawRect);
                        invalidate();
                        downX = x;
                        downY = y;
                    }
                }
                break;
            }
        }
        return handled;
    }

    /**
     * Returns true for every event, so erasing never passes touches on. With no shapes it does
     * nothing at all.
     */
    private boolean handleErase(MotionEvent event) {
        if (notes.size() == 0) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                changedNotes.clear();
                downX = x;
                downY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The listener gets every shape removed during the stroke; the list may be empty.
                if (listener != null) {
                    listener.onNotesRemoved(this, changedNotes);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);
                if (dx >= touchSlop || dy >= touchSlop) {
                    // Each accepted step removes at most one shape, the topmost under the finger.
                    // Each removal gets its own deletion record, so undo restores erased shapes
                    // one at a time.
                    int noteIndex = findNoteIndex(GeometryUtil.normalizeX(x, drawRect),
                            GeometryUtil.normalizeY(y, drawRect));
                    if (noteIndex >= 0) {
                        NoteItem removed = notes.remove(noteIndex);
                        changedNotes.add(removed);
                        undoStack.add(new HistoryRecord(removed, 0));
                        invalidate();
                    }
                    downX = x;
                    downY = y;
                }
                break;
            }
        }
        return true;
    }

    // 从前往后，寻找匹配图形
    private int findNoteIndex(float x, float y) {
        // Scans from the end of the list, so the last matching entry wins; that entry is drawn on
        // top within its pass. Returns -1 when no shape's hitTest accepts the point.
        for (int i = notes.size() - 1; i >= 0; i--) {
            NoteItem note = notes.get(i);
            if (note.hitTest(x, y, drawRect)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isCanAppend() {
        return canAppend;
    }

    public void setCanAppend(boolean canAppend) {
        this.canAppend = canAppend;
    }

    public boolean isCanConsume() {
        return canConsume;
    }

    public void setCanConsume(boolean canConsume) {
        this.canConsume = canConsume;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shapes are drawn after the image, inside the same drawRect the touch code uses.
        drawNotes(canvas, drawRect);
    }

    public void drawNotes(Canvas canvas, Rect rect) {
        if (rect != null) {
            // Shapes are drawn in three passes: BG kinds first, then MASAIC and GAUSS, then all
            // others, keeping list order within each pass. The shape being created is drawn last,
            // and only in EDIT mode.
            List<NoteItem> bgNotes = new ArrayList<NoteItem>();
            List<NoteItem> bmNotes = new ArrayList<NoteItem>();
            List<NoteItem> fgNotes = new ArrayList<NoteItem>();
            for (NoteItem noteItem : notes) {
                if (noteItem.getKind() == ShapeConfig.ShapeType.BG) {
                    bgNotes.add(noteItem);
                } else if (noteItem.getKind() == ShapeConfig.ShapeType.MASAIC
                        || noteItem.getKind() == ShapeConfig.ShapeType.GAUSS) {
                    bmNotes.add(noteItem);
                } else {
                    fgNotes.add(noteItem);
                }
            }
            for (NoteItem note : bgNotes) {
                // Each draw is wrapped in save and restore with a freshly reset paint. This stops
                // one shape's canvas transforms, such as ArrowNote's rotation, and its paint
                // settings from carrying into the next shape.
                canvas.save();
                resetPaint();
                note.draw(canvas, rect, paint);
                canvas.restore();
            }
            for (NoteItem note : bmNotes) {
                canvas.save();
                resetPaint();
                note.draw(canvas, rect, paint);
                canvas.restore();
            }
            for (NoteItem note : fgNotes) {
                canvas.save();
                resetPaint();
                note.draw(canvas, rect, paint);
                canvas.restore();
            }
            if (optMode == OptMode.EDIT && newNote != null) {
                canvas.save();
                resetPaint();
                newNote.draw(canvas, rect, paint);
                canvas.restore();
            }
        }
    }

    private void resetPaint() {
        // reset clears every setting; the following lines restore the shared defaults each shape
        // starts from.
        paint.reset();
        paint.setXfermode(null);
        paint.setPathEffect(null);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The cached derived bitmaps were made from the old image, so they are recycled here and
        // rebuilt on the next request.
        if (mosaicBitmap != null) {
            mosaicBitmap.recycle();
            mosaicBitmap = null;
        }
        if (gaussBitmap != null) {
            gaussBitmap.recycle();
            gaussBitmap = null;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (mosaicBitmap != null) {
            mosaicBitmap.recycle();
            mosaicBitmap = null;
        }
        if (gaussBitmap != null) {
            gaussBitmap.recycle();
            gaussBitmap = null;
        }
    }

    private Bitmap mosaicBitmap;
    private Bitmap gaussBitmap;

    private Bitmap createMosaicBitmap() {
        Bitmap resultBm = null;
        if (getDrawable() != null) {
            Bitmap originalBm = BitmapUtil.drawableToBitmap(getDrawable());
            // Block edge in pixels; each block is filled with the color of its top-left pixel. A
            // 1000 px wide image with 30 px blocks gives ceil(33.3) = 34 columns, and the last
            // column is clipped to 10 px.
            int pixelSize = ShapeConfig.spacingPx;
            int bmWidth = originalBm.getWidth();
            int bmHeight = originalBm.getHeight();
            // RGB_565 has no alpha channel, so the result is fully opaque.
            resultBm = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(resultBm);
            int xItemCount = (int) Math.ceil((float) bmWidth / pixelSize);
            int yItemCount = (int) Math.ceil((float) bmHeight / pixelSize);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            for (int i = 0; i < xItemCount; i++) {
                for (int j = 0; j < yItemCount; j++) {
                    int left = i * pixelSize;
                    int top = j * pixelSize;
                    int right = left + pixelSize;
                    if (right > bmWidth) {
                        right = bmWidth;
                    }
                    int bottom = top + pixelSize;
                    if (bottom > bmHeight) {
                        bottom = bmHeight;
                    }
                    int color = originalBm.getPixel(left, top);
                    Rect rect = new Rect(left, top, right, bottom);
                    paint.setColor(color);
                    canvas.drawRect(rect, paint);
                }
            }
        }
        return resultBm;
    }

    public Bitmap getMosaicBitmap() {
        // Built on first request and kept until the image changes. With no drawable the result is
        // null, and the build is tried again on the next call.
        if (mosaicBitmap == null) {
            mosaicBitmap = createMosaicBitmap();
        }
        return mosaicBitmap;
    }

    private Bitmap createGaussBitmap() {
        Bitmap resultBm = null;
        if (getDrawable() != null) {
            Bitmap originalBm = BitmapUtil.drawableToBitmap(getDrawable());
            resultBm = BitmapUtil.gaussBlur(originalBm);
        }
        return resultBm;
    }

    public Bitmap getGaussBitmap() {
        // Same lazy rule as the mosaic copy; the blur itself comes from BitmapUtil.gaussBlur.
        if (gaussBitmap == null) {
            gaussBitmap = createGaussBitmap();
        }
        return gaussBitmap;
    }

    public void setDrawRect(Rect drawRect) {
        this.drawRect = drawRect;
        invalidate();
    }

    public List<NoteItem> getNoteList() {
        // Returns the live list, not a copy. Changes to it affect drawing and hit testing
        // directly.
        return notes;
    }

    public void setNoteList(List<NoteItem> noteList) {
        setNotes(noteList, true);
    }

    public void setNotes(List<NoteItem> notes, boolean clearUndo) {
        if (notes != null) {
            for (NoteItem note : notes) {
                note.attachTo(this);
            }
            // The caller's list is adopted as is and becomes the live list. A null argument
            // empties the current list instead.
            this.notes = notes;
        } else {
            this.notes.clear();
        }
        // clearAll also drops the selection and both history stacks. Without it, the selection and
        // history are kept.
        if (clearUndo) {
            clearAll();
        } else
            invalidate();
    }

    public void addNote(NoteItem note) {
        addNote(note, false);
    }

    /**
     * Records the add for undo and calls onNoteAdded. showSelected also moves the selection to the
     * new shape.
     */
    public void addNote(NoteItem note, boolean showSelected) {
        if (notes != null) {
            note.attachTo(this);
            notes.add(note);
        }
        if (showSelected) {
            if (selectedNote != null) {
                selectedNote.setSelected(false);
            }
            note.setSelected(true);
            selectedNote = note;
        }
        undoStack.add(new HistoryRecord(note, 1));
        invalidate();
        if (listener != null) {
            listener.onNoteAdded(this, note);
        }
    }

    /**
     * Adds the shape with no history entry and no listener call, so undo cannot remove it.
     */
    public void appendNote(NoteItem note) {
        if (notes != null) {
            note.attachTo(this);
            notes.add(note);
        }
        invalidate();
    }

    /**
     * Removes only the first shape whose tag equals the given string. The break right after the
     * removal is required, because continuing the for-each over the changed list would throw
     * ConcurrentModificationException.
     */
    public void removeNote(String tag) {
        for (NoteItem note : notes) {
            if (note.getTag().equals(tag)) {
                notes.remove(note);
                undoStack.add(new HistoryRecord(note, 0));
                if (selectedNote == note) {
                    selectedNote = null;
                }
                if (touchedNote == note) {
                    touchedNote = null;
                }
                invalidate();
                break;
            }
        }
    }

    /**
     * Swaps new attributes into the first matching shape and records the old ones, so undo brings
     * them back. The shape also loses its selection.
     */
    public void replaceNote(String tag, ShapeData attrs) {
        for (NoteItem note : notes) {
            if (note.getTag().equals(tag)) {
                ShapeData oldAttrs = note.getAttrs();
                note.setAttrs(attrs);
                undoStack.add(new HistoryRecord(note, 2, oldAttrs));
                if (selectedNote == note) {
                    note.setSelected(false);
                    selectedNote = null;
                }
                if (touchedNote == note) {
                    touchedNote = null;
                }
                invalidate();
                break;
            }
        }
    }

    public NoteItem getSelectNote() {
        return selectedNote;
    }

    public void setSelectedColor(int color) {
        setSelectedColor(color, true);
    }

    /**
     * Changes the selected shape's color only when it differs, and reports it through
     * onNotesAdded. No history entry is made.
     */
    public void setSelectedColor(int color, boolean save) {
        if (selectedNote != null && selectedNote.getColor() != color) {
            selectedNote.setColor(color);
            invalidate();
            if (listener != null) {
                changedNotes.clear();
                changedNotes.add(selectedNote);
                listener.onNotesAdded(this, changedNotes);
            }
        }
    }

    public void setSelectedWidth(int width) {
        setSelectedWidth(width, true);
    }

    public void setSelectedWidth(int width, boolean save) {
        if (selectedNote != null && selectedNote.getWidth() != width) {
            selectedNote.setWidth(width);
            invalidate();
            if (listener != null) {
                changedNotes.clear();
                changedNotes.add(selectedNote);
                listener.onNotesAdded(this, changedNotes);
            }
        }
    }

    public void setSelectedStyle(int color, int width) {
        setSelectedStyle(color, width, true);
    }

    /**
     * Applies both values when either one differs.
     */
    public void setSelectedStyle(int color, int width, boolean save) {
        if (selectedNote != null
                && (selectedNote.getWidth() != width || selectedNote.getColor() != color)) {
            selectedNote.setColor(color);
            selectedNote.setWidth(width);
            invalidate();
            if (listener != null) {
                changedNotes.clear();
                changedNotes.add(selectedNote);
                listener.onNotesAdded(this, changedNotes);
            }
        }
    }

    /**
     * Returns the first BG shape, cast to BackgroundShape, or null if there is none.
     */
    public BackgroundShape getBgNote() {
        for (NoteItem note : notes) {
            if (note.getKind() == ShapeConfig.ShapeType.BG) {
                return (BackgroundShape) note;
            }
        }
        return null;
    }

    /**
     * Empties the selection, the in-progress state and both history stacks, but leaves the shape
     * list as it is.
     */
    public void clearAll() {
        newNote = null;
        touchedNote = null;
        if (selectedNote != null) {
            selectedNote.setSelected(false);
        }
        selectedNote = null;
        changedNotes.clear();
        undoStack.clear();
        redoStack.clear();
        invalidate();
    }

    /**
     * Same as clearAll but keeps both history stacks.
     */
    public void deselect() {
        newNote = null;
        touchedNote = null;
        if (selectedNote != null) {
            selectedNote.setSelected(false);
        }
        selectedNote = null;
        invalidate();
    }

    public ShapeState getNoteConfig() {
        return noteConfig;
    }

    public void setNoteConfig(ShapeState config) {
        noteConfig = config;
    }

    public OptMode getOptMode() {
        return optMode;
    }

    /**
     * Leaving EDIT drops the shape under the finger; selectedNote stays as it is.
     */
    public void setOptMode(OptMode optMode) {
        this.optMode = optMode;
        if (this.optMode != OptMode.EDIT) {
            if (touchedNote != null) {
                touchedNote.setSelected(false);
            }
            touchedNote = null;
        }
        invalidate();
    }

    public boolean hasUndo() {
        return !undoStack.isEmpty();
    }

    public boolean hasRedo() {
        return !redoStack.isEmpty();
    }

    public void clearUndo() {
        undoStack.clear();
    }

    /**
     * Pops the newest record and applies its reverse. The record then goes to redoStack with its
     * kind flipped or its attributes swapped, so that stack again holds the reverse. Example:
     * adding a shape pushes kind 1; undo removes the shape and files kind 0; redo re-adds it and
     * files kind 1 back.
     */
    public void undo() {
        if (!undoStack.isEmpty()) {
            HistoryRecord record = undoStack.remove(undoStack.size() - 1);
            if (record.kind == 0) {
                if (notes != null) {
                    // A restored shape goes to the end of the list, so it draws above the other
                    // shapes in its pass.
                    notes.add(record.note);
                    record.kind = 1;
                    redoStack.add(record);
                    invalidate();
                    if (listener != null) {
                        listener.onNoteAdded(this, record.note);
                    }
                }
            } else if (record.kind == 1) {
                if (notes != null) {
                    notes.remove(record.note);
                    record.kind = 0;
                    redoStack.add(record);
                    invalidate();
                    if (listener != null) {
                        changedNotes.clear();
                        changedNotes.add(record.note);
                        listener.onNotesRemoved(this, changedNotes);
                    }
                }
            } else if (record.kind == 2) {
                // Swapping the current and saved attributes lets the same record serve for both
                // undo and redo.
                ShapeData currentAttrs = record.note.getAttrs();
                record.note.setAttrs(record.savedAttrs);
                record.savedAttrs = currentAttrs;
                redoStack.add(record);
                invalidate();
                if (listener != null) {
                    changedNotes.clear();
                    changedNotes.add(record.note);
                    listener.onNotesAdded(this, changedNotes);
                }
            }
        }
    }

    public void clearRedo() {
        redoStack.clear();
    }

    /**
     * Mirror of undo: it takes from redoStack and files onto undoStack.
     */
    public void redo() {
        if (!redoStack.isEmpty()) {
            HistoryRecord record = redoStack.remove(redoStack.size() - 1);
            if (record.kind == 0) {
                notes.add(record.note);
                record.kind = 1;
                undoStack.add(record);
                invalidate();
                if (listener != null) {
                    listener.onNoteAdded(this, record.note);
                }
            } else if (record.kind == 1) {
                notes.remove(record.note);
                record.kind = 0;
                undoStack.add(record);
                invalidate();
                if (listener != null) {
                    changedNotes.clear();
                    changedNotes.add(record.note);
                    listener.onNotesRemoved(this, changedNotes);
                }
            } else if (record.kind == 2) {
                ShapeData currentAttrs = record.note.getAttrs();
                record.note.setAttrs(record.savedAttrs);
                record.savedAttrs = currentAttrs;
                undoStack.add(record);
                invalidate();
                if (listener != null) {
                    changedNotes.clear();
                    changedNotes.add(record.note);
                    listener.onNotesAdded(this, changedNotes);
                }
            }
        }
    }

    // 操作历史记录
    private class HistoryRecord {
        // Kind
        // 0: NoteDeleted
        // 1: NoteAdded
        // 2: NoteStyled
        int kind;
        /**
         * Attributes to swap in; only kind 2 records use them.
         */
        ShapeData savedAttrs;
        NoteItem note;

        public HistoryRecord(NoteItem note, int kind) {
            this.note = note;
            this.kind = kind;
        }

        public HistoryRecord(NoteItem note, int kind, ShapeData savedAttrs) {
            this.note = note;
            this.kind = kind;
            this.savedAttrs = savedAttrs;
        }
    }

    /**
     * onNotesAdded carries changed shapes as well as added ones: finished edits, style changes and
     * undone or redone attribute swaps all use it. onNoteAdded reports a single shape that was
     * newly added or restored.
     */
    public interface NoteGraphListener {

        void onNotesAdded(NoteGraphView view, List<NoteItem> noteItems);

        void onNotesRemoved(NoteGraphView view, List<NoteItem> noteItems);

        void onNoteAdded(NoteGraphView view, NoteItem note);

        void onNoteSelected(NoteGraphView view, NoteItem noteItem);
    }

    public void setOnNoteGraphListener(NoteGraphListener listener) {
        this.listener = listener;
    }

    public enum OptMode {
        EDIT(0), ERASE(1), NONE(2);

        private int value = 0;

        private OptMode(int value) {
            this.value = value;
        }

        /**
         * Unknown values map to EDIT; each value matches the constant's position in the
         * declaration.
         */
        public static OptMode fromValue(int value) {
            switch (value) {
                case 0:
                    return EDIT;
                case 1:
                    return ERASE;
                case 2:
                    return NONE;
                default:
                    return EDIT;
            }
        }

        public int getValue() {
            return value;
        }
    }

}
