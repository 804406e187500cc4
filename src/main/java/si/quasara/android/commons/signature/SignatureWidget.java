/*
 * Touch-drawn signature pad. Each finger stroke becomes a Path kept in a list, and every redraw
 * paints all paths in one black 4-pixel stroke on a white background. getSignature renders the
 * view to a bitmap and scales it to a fixed height.
 */
package si.quasara.android.commons.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SignatureWidget extends View {

    private static final int DEFAULT_INK_COLOR = Color.BLACK;
    private static final int TARGET_SIGNATURE_IMG_HEIGHT = 200; // in px

    private Paint paint;
    /**
     * Set by reset() and acted on in onDraw, so the path list is cleared on the next draw rather
     * than at once.
     */
    private boolean reset;
    private List<Path> paths;
    private Path currentPath;
    private Context context;

    public int width;
    public int height;

    public SignatureWidget(Context context) {
        super(context);
        this.reset = false;
        this.paths = new ArrayList<>();
        init();
    }

    public SignatureWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.reset = false;
        this.paths = new ArrayList<>();
        init();
    }

    public SignatureWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.reset = false;
        this.paths = new ArrayList<>();
        init();
    }

    private void init() {
        context = getContext();
        setBackgroundColor(Color.WHITE);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(DEFAULT_INK_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeWidth(4f);
    }

    public Bitmap getSignature() {
        // The view must already be laid out, since Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height. draw() paints the white background
        // as well as the paths.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return resize(bitmap);
    }

    private Bitmap resize(Bitmap bitmap) {
        float height = bitmap.getHeight();
        float width = bitmap.getWidth();
        // Keeps the aspect ratio: an 800 x 400 view gives a ratio of 2, so the result is 400 x
        // 200.
        float ratio = height / TARGET_SIGNATURE_IMG_HEIGHT;
        width = width / ratio;
        return Bitmap.createScaledBitmap(bitmap, (int) width, TARGET_SIGNATURE_IMG_HEIGHT, true);
    }

    public void reset() {
        this.reset = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (reset) {
            paths.clear();
            reset = false;
        }
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                // A new stroke starts at the touch point and joins the list at once, so later
                // moves that extend it are drawn.
                currentPath.setLastPoint(x, y);
                paths.add(currentPath);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                }
                // Only moves request a redraw, so the view updates as the stroke grows.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                currentPath = null;
                break;
        }
        // Returning true claims the gesture, so the later MOVE and UP events for it keep arriving.
        return true;
    }

}
