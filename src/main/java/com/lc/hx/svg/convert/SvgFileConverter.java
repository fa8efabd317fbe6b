/*
 * Converts a shape between a NoteItem with ShapeData attributes and the flat FileSVG record.
 * Points are written as absolute coordinates scaled by SCALE to integers. Rotation is written in
 * radians and read back in degrees. Parse failures are printed rather than thrown, so the readers
 * return null or a partly filled ShapeData.
 */
package com.lc.hx.svg.convert;

import android.graphics.Color;
import android.text.TextUtils;

import com.lc.hx.svg.entity.FileSVG;
import com.lc.hx.svg.view.notes.BoundingBox;
import com.lc.hx.svg.view.notes.GeometryUtil;
import com.lc.hx.svg.view.notes.NoteItem;
import com.lc.hx.svg.view.notes.NotePoint;
import com.lc.hx.svg.view.notes.ShapeConfig;
import com.lc.hx.svg.view.notes.ShapeData;

import java.util.UUID;

public class SvgFileConverter {
    /**
     * Fixed-point factor for stored coordinates: 0.4 is written as 4000, and anything finer than
     * four decimal places is truncated by the int cast.
     */
    public static final float SCALE = 10000f;

    public static void copyToFileSvg(FileSVG fileSVG, NoteItem normalNote) {
        ShapeData shapeData = normalNote.getAttrs();
        fileSVG.tp = normalNote.getKind().getValue() + "";//图形类
        // Fields map under other names: strokeWidth holds a color, written to cl as hex; opacity
        // goes to lw; text and the three font fields go to img, aud, vid and txt. readSvgModel
        // maps them back the same way.
        fileSVG.cl = GeometryUtil.toHexColor(shapeData.getStrokeWidth());
        fileSVG.lw = shapeData.getOpacity() + "";
        fileSVG.img = shapeData.getText();
        fileSVG.aud = shapeData.getFontName();
        fileSVG.vid = shapeData.getFontStyle();
        fileSVG.txt = shapeData.getFontFamily();
        fileSVG.rotation = (float) (shapeData.getRotation() * 2 * Math.PI / 360);

        BoundingBox boundingBox = shapeData.getBounds();
        if (shapeData.getPoints() != null) {
            StringBuilder sb = new StringBuilder();
            for (NotePoint point : shapeData.getPoints()) {
                // Points are stored relative to the bounds, so each is first placed in absolute
                // terms; e.g. left 0.2, width 0.5 and x 0.4 give 0.4, written as 4000. Pairs are
                // joined as x,y;x,y with the trailing semicolon cut.
                int pX = (int) ((boundingBox.left + boundingBox.getWidth() * point.getX()) * SCALE);
                int pY = (int) ((boundingBox.top + boundingBox.getHeight() * point.getY()) * SCALE);
                sb.append("").append(pX).append(",").append(pY).append(";");
            }
            String pointsStr = sb.toString();
            if (!TextUtils.isEmpty(pointsStr)) {
                pointsStr = pointsStr.substring(0, pointsStr.length() - 1);
            }
            fileSVG.ps = pointsStr;
        }
    }

    public static NoteItem readSvgView(FileSVG file) {
        NoteItem noteItem = null;
        try {
            int kind = Integer.parseInt(file.tp);
            // If tp is not a number or createShape fails, the exception is printed and null is
            // returned.
            noteItem = ShapeConfig.createShape(ShapeConfig.ShapeType.fromValue(kind));

            noteItem.setAttrs(readSvgModel(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noteItem;
    }

    public static ShapeData readSvgModel(FileSVG file) {
        ShapeData shapeData = new ShapeData();
        try {
            int kind = Integer.parseInt(file.tp);
            shapeData.setName(file.nid);
            shapeData.setColor(kind);
            shapeData.setOpacity(file.lw != null ? Float.parseFloat(file.lw) : 0);
            shapeData.setStrokeWidth(Color.parseColor(file.cl));
            shapeData.setText(file.img);
            shapeData.setFontName(file.aud);
            shapeData.setFontStyle(file.vid);
            shapeData.setFontFamily(file.txt);
            // Negative radians are first shifted by a full turn, so -π/2 becomes 3π/2, which reads
            // back as 270 degrees.
            shapeData.setRotation((float) ((file.rotation < 0 ? (float) (2 * Math.PI + file.rotation) : file.rotation) * 360f / 2f / Math.PI));
            if (!TextUtils.isEmpty(file.ps)) {
                String[] points = file.ps.split(";");
                BoundingBox boundingBox = new BoundingBox();
                // Left and top start at 1, so the smallest coordinates below 1 replace them.
                boundingBox.left = 1f;
                boundingBox.top = 1f;
                for (String point : points) {
                    String[] xy = point.split(",");
                    int pX = Integer.parseInt(xy[0]);
                    int pY = Integer.parseInt(xy[1]);

                    // Points come back as absolute values, e.g. 4000 gives 0.4, and are not
                    // normalized again. The box collects their extent for updateBounds.
                    NotePoint p = new NotePoint(pX / SCALE, pY / SCALE);
                    shapeData.addPoint(p);
                    boundingBox.left = Math.min(boundingBox.left, p.getX());
                    boundingBox.top = Math.min(boundingBox.top, p.getY());
                    boundingBox.right = Math.max(boundingBox.right, p.getX());
                    boundingBox.bottom = Math.max(boundingBox.bottom, p.getY());
                }
                shapeData.updateBounds(boundingBox);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shapeData;
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
