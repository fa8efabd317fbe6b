/*
 * Turns whiteboard edits into saved images and returns them to the caller as the activity result.
 * Each note item that has a shape list gets its shapes drawn onto a mutable copy of its image
 * file, and the picture is written to the app image directory. The drawing runs on an RxJava io
 * thread behind a non-cancelable loading dialog. The result is set and the dialog dismissed on the
 * main thread, and onDestroy also dismisses the dialog if the screen goes away first.
 * closeActivity asks for confirmation before leaving when any item holds at least one shape.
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

public class SvgBoardWhiteActivity extends SvgBoardBaseActivity {

    /**
     * Shared by the main-thread callback in onCompleteClick and by onDestroy; each dismisses it
     * only while it is showing and then nulls it, so it is dismissed at most once.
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
    public void closeActivity() {
        // An item counts as changed only when its shape list is non-null and non-empty, so items
        // with an empty list leave without the dialog.
        boolean hasChanged=false;
        if (config.getItems()!=null){
            for (NoteItem item:config.getItems()){
                if (item.getPages()!=null&&item.getPages().size()>0){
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
                            // The qualified super call skips this override, so confirming closes
                            // the screen directly instead of running the check and opening the
                            // dialog again.
                            SvgBoardWhiteActivity.super.closeActivity();
                        }
                    }).show();
        }else {
            super.closeActivity();
        }
    }

    @Override
    public void onCompleteClick() {
        super.onCompleteClick();

        // Collects every item whose shape list is non-null, even an empty one, so an item with an
        // empty list is still saved as a plain copy of its image.
        List<NoteItem> cloneList = new ArrayList<>();
        if (config.getItems()!=null){
            for (NoteItem item: config.getItems()){
                if (item.getPages()!=null){
                    cloneList.add(item);
                }
            }
        }

        if (cloneList.size()>0){
            // One view instance is created here on the main thread and reused for every item
            // inside the io-thread map step.
            NoteGraphView graphView=new NoteGraphView(activity);
            progressDialog= LoadingDialog.show(activity,"处理中...",false);
            Observable.just(cloneList).subscribeOn(Schedulers.io()).map(new Function<List<NoteItem>, List<NoteItem>>() {
                @Override
                public List<NoteItem> apply(@NonNull List<NoteItem> list) throws Exception {
                    for (NoteItem item:list){
                        try {
                            if (item.getPages()!=null){
                                // decodeFile gives an immutable bitmap, so copy() with mutable set
                                // to true is needed before a Canvas can draw on it; a null decode
                                // throws here, and that item falls into the catch below.
                                Bitmap bmp = BitmapFactory.decodeFile(item.getUrl()).copy(Bitmap.Config.ARGB_8888,true);
                                String time=""+System.currentTimeMillis();

                                Canvas canvas=new Canvas(bmp);
                                Rect rect=new Rect(0,0,bmp.getWidth(),bmp.getHeight());
                                List<com.lc.hx.svg.view.notes.NoteItem> notes=new ArrayList<>();
                                for (ShapeData shapeData:item.getPages()){
                                    // The shape class is picked from the stored color value, and
                                    // the new view note then takes all its attributes from the
                                    // ShapeData.
                                    com.lc.hx.svg.view.notes.NoteItem note= ShapeConfig.createShape(ShapeConfig.ShapeType.fromValue(shapeData.getColor()));
                                    note.setAttrs(shapeData);
                                    notes.add(note);
                                }
                                graphView.setNoteList(notes);
                                graphView.drawNotes(canvas,rect);

                                // The value saveBitmap returns replaces the item's time field, and
                                // the bitmap is recycled only after it has been written.
                                item.setTime(FileUtils.saveBitmap(AppConfig.imageDir,time,bmp));
                                bmp.recycle();
                            }
                        }catch (Exception e){
                            // A failure on one item is only logged, so the loop goes on and that
                            // item is returned with its fields unchanged.
                            e.printStackTrace();
                        }
                    }
                    // The same list instance is passed on, with its items changed in place.
                    return list;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<NoteItem>>() {
                @Override
                public void accept(@NonNull List<NoteItem> list) throws Exception {
                    if (progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog=null;
                    }
                    // The cast holds because cloneList was built as an ArrayList and the map step
                    // returns that same list.
                    Intent intent= SvgLauncher.resultIntent((ArrayList<NoteItem>) list);
                    setResult(Activity.RESULT_OK,intent);
                    SvgBoardWhiteActivity.this.finish();
                }
            });
        }else {
            // With no item to render, the activity ends without calling setResult.
            finish();
        }
    }
}
