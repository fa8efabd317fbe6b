/*
 * Full-screen signature pad: it sets up a SignatureView with the stroke color and size passed in.
 * On completion it turns the drawn strokes into a compact string plus their bounding Rect for the
 * caller. Coordinates are made relative to that rectangle and scaled to 0–10000, so the string
 * does not depend on screen size. Cancel, or completing with nothing drawn, finishes without
 * setting a result.
 */
package com.lc.hx.svg;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.svg.view.SignatureView;

import java.util.List;

public class CreateSignatureActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String keyColor = "key_color";
    public static final String keySize = "key_size";
    public static final String keyContent = "key_content";
    public static final String keyRect = "key_rect";

    @Bind(R.id.tv_cancel) TextView tvCancel;
    @Bind(R.id.tv_complete) TextView tvComplete;
    @Bind(R.id.signature_view) SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        setContentView(R.layout.svg_acti_create_signature);
        ButterKnife.bind(this);

        int color = getIntent().getIntExtra(keyColor, 0xff32d7b6);
        // keySize is given in dp, default 4, and is converted to pixels before it reaches the
        // view.
        int size = DensityUtils.dp2px(this, getIntent().getIntExtra(keySize, 4));
        signatureView.setColor(color);
        signatureView.setSize(size);
        initViews();
    }

    private void initViews(){
        IntentUtils.setClickListeners(this, tvCancel, tvComplete);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_complete:
                List<List<Point>> lineList = signatureView.getLineList();
                // With no strokes no result is set, so the caller gets the default canceled
                // result.
                if(lineList.size() > 0){
                    // Extreme starting values let the first point set all four edges; the loops
                    // then widen them to the bounding box of every point in every stroke.
                    int pl = Integer.MAX_VALUE;
                    int pt = Integer.MAX_VALUE;
                    int pr = Integer.MIN_VALUE;
                    int pb = Integer.MIN_VALUE;
                    for (List<Point> l : lineList){
                        for (Point p : l){
                            pl = Math.min(pl, p.x);
                            pt = Math.min(pt, p.y);
                            pr = Math.max(pr, p.x);
                            pb = Math.max(pb, p.y);
                        }
                    }
                    Rect rect = new Rect(pl, pt, pr, pb);
                    int borderWidth = DensityUtils.dp2px(this, 4.0f);
                    // A negative inset grows the box by borderWidth on each side, giving the
                    // strokes a margin and keeping width and height above zero even for a single
                    // point.
                    rect.inset(-borderWidth, -borderWidth);

                    // 坐标按外接矩形归一化到 0~10000
                    StringBuilder builder = new StringBuilder();
                    for (List<Point> line : lineList){
                        int i = 0;
                        for (Point p : line){
                            // Example with borderWidth 8 and points (100,200) and (300,400): rect
                            // is (92,192,308,408), 216 wide and high; (100,200) maps to
                            // 8*10000/216 = 370 and (300,400) to 208*10000/216 = 9629, truncated.
                            int x = (int) ((p.x - rect.left) * 10000f / rect.width());
                            int y = (int) ((p.y - rect.top) * 10000f / rect.height());
                            builder.append("").append(x).append(",").append(y);

                            // Points in a stroke are joined by ';' and each stroke ends with ']',
                            // so the example stroke encodes as 370,370;9629,9629]; an empty stroke
                            // adds nothing.
                            if(i == line.size() - 1){
                                builder.append("]");
                            }else{
                                builder.append(";");
                            }
                            i++;
                        }
                    }

                    String content = builder.toString();

                    Intent intent = new Intent();
                    intent.putExtra(keyContent, content);
                    // Rect is Parcelable, so the pixel bounding box travels with the normalized
                    // string and lets the caller map the points back.
                    intent.putExtra(keyRect, rect);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the exit animation on every way out, since both buttons end in finish().
        overridePendingTransition(0, 0);
    }
}
