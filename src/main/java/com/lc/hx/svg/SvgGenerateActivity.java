/*
 * Renders the edited note items of the generate screen into new image files and returns them as
 * the activity result. For each item with a shape list, the source image is copied into a fresh
 * ARGB_8888 bitmap, its shapes are drawn over it through one reused NoteGraphView, and the bitmap
 * is saved to the app image directory. The source is the item's path when that is set, otherwise
 * its url. Items without shapes but with a path only record that path. The work runs on an RxJava
 * io thread behind a loading dialog that the main-thread callback or onDestroy dismisses.
 */
package com.lc.hx.svg;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lc.common.http.dialog.LoadingDialog;
import com.lc.common.util.FileUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.R;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.view.notes.NoteGraphView;
import com.lc.hx.svg.view.notes.ShapeConfig;
import com.lc.hx.svg.view.notes.ShapeData;

import java.util.ArrayList;
import java.util.List;

public class SvgGenerateActivity extends SvgBaseActivity {

    /**
     * Dismissed and nulled either by the result callback or by onDestroy, whichever runs first
     * while it is showing.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    @Override
    public void cancelEdit() {
        boolean hasChanged=false;
        if (editConfig.getItems()!=null){
            for (NoteItem item:editConfig.getItems()){
                // A non-null shape list counts here even when it is empty, and so does a non-empty
                // picture or path; any one of them is enough to ask before discarding.
                if (item.getPages()!=null||!TextUtils.isEmpty(item.getPicture())||!TextUtils.isEmpty(item.getPath())){
                    hasChanged=true;
                    break;
                }
            }
        }
        if(hasChanged){
            new AlertDialog.Builder(activity).setTitle("提示").setMessage("是否放弃所有编辑")
                    .setNegativeButton("否",null)
                    .setPositiveButton("是", getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The qualified super call skips this override, so confirming cancels
                            // directly instead of opening the dialog again.
                            SvgGenerateActivity.super.cancelEdit();
                        }
                    }).show();
        }else {
            super.cancelEdit();
        }
    }

    @Override
    public void completeEdit() {
        super.completeEdit();
        // Created on the main thread before the null check, then used only inside the io-thread
        // map step.
        NoteGraphView graphView=new NoteGraphView(activity);
        if (editConfig.getItems()!=null){

            progressDialog= LoadingDialog.show(activity,"处理中...",false);
            // The whole item list is processed, including items without shapes, which the else
            // branch handles.
            Observable.just(editConfig.getItems()).subscribeOn(Schedulers.io()).map(new Function<List<NoteItem>, List<NoteItem>>() {
                @Override
                public List<NoteItem> apply(@NonNull List<NoteItem> list) throws Exception {
                    for (NoteItem item:list){
                        try {
                            if (item.getPages()!=null){
                                // A non-empty path wins over the url, e.g. an empty path and a set
                                // url reads the file at the url.
                                Bitmap bmp = BitmapFactory.decodeFile(TextUtils.isEmpty(item.getPath())?item.getUrl():item.getPath());
                                String time=""+System.currentTimeMillis();

                                // A blank bitmap of the same size is the drawing target, so the
                                // decoded bitmap never has to be mutable.
                                Bitmap newBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas=new Canvas(newBmp);
                                Rect rect=new Rect(0,0,newBmp.getWidth(),newBmp.getHeight());
                                // Using the same rect as source and destination copies the image
                                // one to one before the notes are drawn on top of it.
                                canvas.drawBitmap(bmp,rect ,rect, null);

                                List<com.lc.hx.svg.view.notes.NoteItem> notes=new ArrayList<>();
                                for (ShapeData shapeData:item.getPages()){
                                    com.lc.hx.svg.view.notes.NoteItem note= ShapeConfig.createShape(ShapeConfig.ShapeType.fromValue(shapeData.getColor()));
                                    note.setAttrs(shapeData);
                                    notes.add(note);
                                }

                                // The decoded bitmap is handed to the view as well; the notes are
                                // drawn through canvas into newBmp, and only newBmp is recycled
                                // after saving.
                                graphView.setImageBitmap(bmp);
                                graphView.setNoteList(notes);
                                graphView.drawNotes(canvas,rect);
                                // The value returned by saveBitmap replaces the item's time field.
                                item.setTime(FileUtils.saveBitmap(AppConfig.imageDir,time,newBmp));
                                newBmp.recycle();
                            }else {
                                // An item without shapes records its non-empty path as the time
                                // value; one with neither shapes nor a path is returned untouched.
                                if (!TextUtils.isEmpty(item.getPath())){
                                    item.setTime(item.getPath());
                                }
                            }
                        }catch (Exception e){
                            // One failing item is only logged, and the remaining items are still
                            // processed.
                            e.printStackTrace();
                        }
                    }
                    return list;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<NoteItem>>() {
                @Override
                public void accept(@NonNull List<NoteItem> list) throws Exception {
                    if (progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog=null;
                    }
                    // The cast requires getItems() to have given an ArrayList, because the map
                    // step returns that same list.
                    Intent intent= SvgLauncher.resultIntent((ArrayList<NoteItem>) list);
                    setResult(Activity.RESULT_OK,intent);
                    SvgGenerateActivity.this.finish();
                }
            });
        }else {
            // A null item list ends the activity without setting a result.
            finish();
        }
    }
}
